package backprocess;

import generalClass.GameSDK;

/** The payment batch that is running; finish() ends it. */
public class BatchProcess {
    private static final BatchProcess INSTANCE = new BatchProcess();

    public static BatchProcess getInstance() {
        return INSTANCE;
    }

    public void finish() {
        GameSDK.getInstance().getLayout().dismissLoadingDialog();
    }
}
