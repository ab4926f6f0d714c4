// Stand-in for FancyCoverFlow (at.technikum.mti.fancycoverflow): a plain Gallery, without the
// cover-flow tilt and scaling.
package at.technikum.mti.fancycoverflow;

import android.content.Context;
import android.util.AttributeSet;

@SuppressWarnings("deprecation")
public class FancyCoverFlow extends android.widget.Gallery {

    public FancyCoverFlow(Context context) {
        super(context);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class LayoutParams extends android.widget.Gallery.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
