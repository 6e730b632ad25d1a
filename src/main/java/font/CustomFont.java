package font;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.LinkedList;

/**
 * Sets the SDK's font, the asset fonts/custom.ttf, on text views.
 */
public class CustomFont {

	public void setTextViewCustomFont(LinkedList<TextView> textViewList, AssetManager assetManager){
		Typeface typeface = Typeface.createFromAsset(assetManager, "fonts/custom.ttf");
		for(TextView textView : textViewList){
			textView.setTypeface(typeface);
		}
	}
}
