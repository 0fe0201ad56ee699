package like.com.paintshop.network;

import com.orhanobut.logger.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback of every call: logs the call's outcome. Screens override what they handle and call
 * super.
 */
public class RetrofitCallback<T> implements Callback<T> {
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        Logger.d("%s -> %d", call.request().url(), response.code());
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Logger.e(t, "%s failed", call.request().url());
    }
}
