/*
 * A plain EditText subclass that adds no behavior; its three constructors pass straight to
 * EditText, so it can be built in code or from XML layouts.
 */
package asia.share.superayiconsumer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class AddressEditText extends EditText {

	public AddressEditText(Context context) {
		super(context);
	}

	public AddressEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AddressEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
