package allavel.photo.frame.pro.tasks;

import android.content.Context;

import org.json.JSONObject;

/**
 * The ads order number that the server gives.
 */
public class GetAdsOrderTask extends MAsyncTask {
    public GetAdsOrderTask(Context context) {
        super(context);
    }

    @Override
    protected Object doTask() throws Exception {
        return new JSONObject(readServer("ads_order.json")).getInt("ads_order");
    }
}
