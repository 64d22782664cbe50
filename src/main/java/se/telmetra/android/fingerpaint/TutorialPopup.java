/*
 * Popup that shows the tutorial as HTML, using a Lollipop-specific text on API 21 and up. Inline
 * images named in the markup are resolved by getDrawable from drawable resources and scaled to the
 * text height. OK hides the menu, and touches on the frame's parent are consumed.
 */
package se.telmetra.android.fingerpaint;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class TutorialPopup extends PaintMenu implements Html.ImageGetter {
	
	private float targetSize=0;

	public TutorialPopup(PaintActivity activity) {
		super(activity, R.layout.tutorialpopup);
		
		int tut=R.string.tutorial_text;
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
			tut=R.string.tutorial_text_lollipop;
		
		TextView t=(TextView) view.findViewById(R.id.textTutorialMain);
		// Read before fromHtml, because fromHtml calls getDrawable while parsing and the size is
		// needed for scaling.
		targetSize=t.getTextSize();
		t.setText(Html.fromHtml(activity.getResources().getString(tut), this, null));
		
		view.findViewById(R.id.buttonTutorialOk).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().hideMenu();
			}
		});
		
		((View)view.findViewById(R.id.menuFrame).getParent()).setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});		
	}

	@Override
	public void think(float delta) {
	}

	@Override
	public Drawable getDrawable(String source) {
		try {
		    // Reflection looks up the static R.drawable field whose name equals the image source,
		    // so the instance argument is null.
		    int drawableId = R.drawable.class.getField(source).getInt(null);

		    Drawable drawable = activity.getResources().getDrawable(drawableId);
		    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		    
		    // A zero or NaN text size leaves the image at its intrinsic size.
		    if (!(targetSize>0))
		    	return drawable;

		    // scale image with textsize
		    float scale=targetSize/drawable.getBounds().height();		    
		    
		    // Example: text size 48 and a 96 by 64 image give scale 0.75 and bounds 72 by 48.
		    drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth()*scale), (int) (drawable.getIntrinsicHeight()*scale));
		    return drawable;
		} catch (IllegalAccessException e) {
		    return null;
		} catch (IllegalArgumentException e) {
		    return null;
		} catch (NoSuchFieldException e) {
		    return null;
		} catch (Resources.NotFoundException e) {
		    return null;
		}
	}

}
