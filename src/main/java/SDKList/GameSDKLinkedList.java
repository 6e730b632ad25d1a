package SDKList;

import android.widget.Button;

/** One button GameSDK keeps, looked up by its view id. */
public class GameSDKLinkedList {
    private Button button;

    public void setButton(Button button) {
        this.button = button;
    }

    public Button getButton() {
        return button;
    }

    public int getButtonId() {
        return button == null ? -1 : button.getId();
    }
}
