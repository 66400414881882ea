/*
 * Button subclass for an on-screen keyboard. Its three constructors only delegate to Button, and
 * setupLayout gives a key its size, spacing and background.
 */
package bravetor.photopenaamlikhe.sticker_text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import bravetor.photopenaamlikhe.R;

public class KeyboardButton extends Button {
	
	public KeyboardButton(Context context) {
		super(context);
	}

	public KeyboardButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public KeyboardButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setupLayout(int width, int height){
		// Sizes are raw pixels: the passed width, a height of 100 and a 1-pixel margin on each
		// side.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, 100);
		params.setMargins(1, 1, 1, 1);
		this.setLayoutParams(params);
		this.setBackgroundResource(R.drawable.keyboard_btn2);
		this.setPadding(2, 2, 2, 2);
	}
}
