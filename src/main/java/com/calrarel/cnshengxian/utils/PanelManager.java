/*
 * Shows one full-screen popup at a time: a menu, a confirm prompt, a picture choice or a
 * delete-address prompt. Each show method dismisses the current popup and inflates its layout into
 * a new PopupWindow held in the shared static field. It wires every button to pass the tapped view
 * to the caller's listener and then dismiss, applies setPopupOutside, and drops the popup below
 * the anchor. Callers tell buttons apart by the view they receive.
 */
package com.calrarel.cnshengxian.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrarel.cnshengxian.R;

/**
 * Describe : 管理自定义窗口
 */
public class PanelManager {

    /**
     * Shared by every show method and by the touch handler; it is null before any popup is shown
     * and after a background touch dismisses one.
     */
    private static PopupWindow popupWindow;
    public static PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * 隐藏弹出框
     */
    public static void hidChoiceBox() {
        // Dismisses without clearing the field, so getPopupWindow can still return a dismissed
        // window.
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    public OnPopClickListener onPopClickListener = null;

    /**
     * 菜单Menu
     *
     * @param context
     * @param view_top
     * @return
     */
    public static PopupWindow showMenuDialog(Context context, final View view_top, final OnPopClickListener onPopClickListener) {
        // Closing the previous popup first keeps two full-screen windows from stacking when show
        // calls come back to back.
        hidChoiceBox();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.pop_menu, null);
        // MATCH_PARENT in both directions makes the layout fill the window, so taps on its empty
        // area reach the root's touch listener.
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout layout_home = (LinearLayout) view.findViewById(R.id.layout_home);
        LinearLayout layout_search = (LinearLayout) view.findViewById(R.id.layout_search);
        LinearLayout layout_classify = (LinearLayout) view.findViewById(R.id.layout_classify);
        LinearLayout layout_service = (LinearLayout) view.findViewById(R.id.layout_service);
        layout_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss, and this handler reads the static field at tap
                // time, so it closes whatever popup that field then holds.
                onPopClickListener.onPopCliick(view);
                popupWindow.dismiss();
            }
        });

        layout_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPopClickListener.onPopCliick(view);
                popupWindow.dismiss();
            }
        });

        layout_classify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPopClickListener.onPopCliick(view);
                popupWindow.dismiss();
            }
        });

        layout_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPopClickListener.onPopCliick(view);
                popupWindow.dismiss();
            }
        });

        setPopupOutside(view);
        popupWindow.showAsDropDown(view_top);

        return popupWindow;
    }

    /**
     * 提示框
     *
     * @param context
     * @param view_top
     * @param onPopClickListener
     * @return
     */
    public static PopupWindow showTipDialog(Context context, final View view_top, final OnPopClickListener onPopClickListener) {
        hidChoiceBox();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Uses pop_dialog with its own default wording; showDeleteAddressDialog reuses this layout
        // and only swaps the message text.
        View view = inflater.inflate(R.layout.pop_dialog, null);
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        TextView txt_sure = (TextView) view.findViewById(R.id.txt_sure);
        TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);

        txt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPopClickListener.onPopCliick(view);
                popupWindow.dismiss();
            }
        });

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPopClickListener.onPopCliick(view);
                popupWindow.dismiss();
            }
        });

        // This call must come after the new PopupWindow is assigned, because setPopupOutside
        // configures the window through the static field rather than through a parameter.
        setPopupOutside(view);
        popupWindow.showAsDropDown(view_top);

        return popupWindow;
    }

    /**
     * 添加照片
     *
     * @param context
     * @param view_top
     * @param onPopClickListener
     * @return
     */
    public static PopupWindow showPictureDialog(Context context, final View view_top, final OnPopClickListener onPopClickListener) {
        hidChoiceBox();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.pop_picture, null);
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        TextView txt_picture = (TextView) view.findViewById(R.id.txt_picture);
        TextView txt_takePhotos = (TextView) view.findViewById(R.id.txt_takePhotos);
        TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);

        // All three buttons forward to the same listener, so the caller must compare the received
        // view's id to tell txt_picture, txt_takePhotos and txt_cancel apart.
        txt_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPopClickListener.onPopCliick(view);
                popupWindow.dismiss();
            }
        });

        txt_takePhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPopClickListener.onPopCliick(view);
                popupWindow.dismiss();
            }
        });

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPopClickListener.onPopCliick(view);
                popupWindow.dismiss();
            }
        });

        setPopupOutside(view);
        popupWindow.showAsDropDown(view_top);

        return popupWindow;
    }

    /**
     * 删除地址
     *
     * @param context
     * @param view_top
     * @param onPopClickListener
     * @return
     */
    public static PopupWindow showDeleteAddressDialog(Context context, final View view_top, final OnPopClickListener onPopClickListener) {
        hidChoiceBox();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.pop_dialog, null);
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        TextView txt_content = (TextView) view.findViewById(R.id.txt_content);
        TextView txt_sure = (TextView) view.findViewById(R.id.txt_sure);
        TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
        // Only the message changes; the confirm and cancel buttons keep the layout's own labels
        // and behave as in showTipDialog.
        txt_content.setText("确认要删除该地址吗？");
        txt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPopClickListener.onPopCliick(view);
                popupWindow.dismiss();
            }
        });

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPopClickListener.onPopCliick(view);
                popupWindow.dismiss();
            }
        });

        setPopupOutside(view);
        popupWindow.showAsDropDown(view_top);

        return popupWindow;
    }

    public interface OnPopClickListener {
        void onPopCliick(View v);
    }

    /**
     * popupWindow must be non-null on entry, since focus, background and outside touch are set on
     * it directly.
     */
    public static void setPopupOutside(View view) {
        // 在这里设置点击屏幕其他地方就关闭popupwindow
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch reaching the inflated root dismisses and clears the shared popup; the
                // null check lets a later touch pass after clearing.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                // Returning false leaves the event unconsumed, so the view's normal touch handling
                // still runs.
                return false;
            }
        });
        // Focus lets the popup receive the back key, so pressing back closes the window.
        popupWindow.setFocusable(true);
        // An empty BitmapDrawable is set because on some platform releases PopupWindow only
        // handles outside touches and back-key dismissal when it has a background.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
    }

}
