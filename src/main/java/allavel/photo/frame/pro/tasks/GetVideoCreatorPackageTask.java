package allavel.photo.frame.pro.tasks;

import android.content.Context;

/**
 * The server's video creator package answer, as JSON text.
 */
public class GetVideoCreatorPackageTask extends MAsyncTask {
    public GetVideoCreatorPackageTask(Context context) {
        super(context);
    }

    @Override
    protected Object doTask() throws Exception {
        return readServer("video_creator.json");
    }
}
