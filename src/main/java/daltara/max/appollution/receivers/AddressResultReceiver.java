package daltara.max.appollution.receivers;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Receives a geocoding result and passes it to the registered AddressReceiver, if any. Under the
 * key "daltara.max.appollution.RESULT_DATA_KEY" the data hold the Address when the code is not 0,
 * and an error message when it is 0.
 */
public class AddressResultReceiver extends ResultReceiver {

    private AddressReceiver receiver;

    public interface AddressReceiver {
        void onReceiveResult(int resultCode, Bundle resultData);
    }

    public AddressResultReceiver(Handler handler) {
        super(handler);
    }

    /**
     * null unregisters, and later results are dropped.
     */
    public void setReceiver(AddressReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (receiver != null) {
            receiver.onReceiveResult(resultCode, resultData);
        }
    }
}
