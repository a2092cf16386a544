/*
 * Stand-in for the ad network's banner view. The ad network is an outside service that is not
 * rebuilt here: this banner fetches nothing and shows a plain placeholder with the word "Ad".
 */
package adnetwork;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class BannerView extends TextView {
    public BannerView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setPadding(0, 16, 0, 16);
    }

    /**
     * Shows the placeholder where the network would show its ad.
     */
    public void loadAd() {
        setText("Ad");
    }
}
