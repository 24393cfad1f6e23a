package allavel.photo.frame.pro.tasks;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The absolute URL of the frame at a position of the server's index, or null when it has none there.
 */
public class GetFrameByPosition extends MAsyncTask {
    private final int position;

    public GetFrameByPosition(Context context, int position) {
        super(context);
        this.position = position;
    }

    @Override
    protected Object doTask() throws Exception {
        JSONArray frames = new JSONObject(readServer("frames.json")).getJSONArray("frames");
        return position >= 0 && position < frames.length() ? serverUrl(frames.getString(position)).toString() : null;
    }
}
