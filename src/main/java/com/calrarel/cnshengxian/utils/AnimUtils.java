/*
 * View animations for the add-to-cart effect. addCart floats a copy of the tapped view across root
 * to the cart, then removes the copy and passes the badge to showScaleAnim.
 */
package com.calrarel.cnshengxian.utils;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AnimUtils {

    /**
     * 加入购物车动画：从点击的 view 飞到购物车图标
     */
    public static void addCart(Activity activity, View from, ImageView cart, final RelativeLayout root, final TextView badge) {
        int[] rootLoc = new int[2];
        int[] fromLoc = new int[2];
        int[] cartLoc = new int[2];
        // Window coordinates become root-relative by subtracting root's position. With root at (0,
        // 200) and from at (40, 600), the copy starts at x 40, y 400.
        root.getLocationInWindow(rootLoc);
        from.getLocationInWindow(fromLoc);
        cart.getLocationInWindow(cartLoc);

        final ImageView fly = new ImageView(activity);
        // Only an ImageView source gives the copy a picture; any other view flies as an empty
        // image of the same size.
        if (from instanceof ImageView) {
            fly.setImageDrawable(((ImageView) from).getDrawable());
        }
        root.addView(fly, new RelativeLayout.LayoutParams(from.getWidth(), from.getHeight()));
        fly.setX(fromLoc[0] - rootLoc[0]);
        fly.setY(fromLoc[1] - rootLoc[1]);
        fly.animate()
                .x(cartLoc[0] - rootLoc[0])
                .y(cartLoc[1] - rootLoc[1])
                .scaleX(0.5f)
                .scaleY(0.5f)
                .setDuration(500)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        root.removeView(fly);
                        showScaleAnim(badge);
                    }
                });
    }

    /**
     * 缩放动画：放大后恢复
     */
    public static void showScaleAnim(View view) {
        // Scales about the view's centre from 1 to 1.3 over 150 ms, and one REVERSE repeat brings
        // it back, taking 300 ms in all.
        ScaleAnimation anim = new ScaleAnimation(1f, 1.3f, 1f, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(150);
        anim.setRepeatCount(1);
        anim.setRepeatMode(Animation.REVERSE);
        view.startAnimation(anim);
    }
}
