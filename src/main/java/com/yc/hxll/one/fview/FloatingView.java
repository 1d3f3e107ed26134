/*
 * Holds at most one floating view, which can be moved from one activity's content frame to
 * another's. show() builds the view once from a layout resource and the stored size, edge, drag
 * and listener settings. register and show each try to place the view in the registered frame, so
 * it appears once both have happened. unregister removes it from that activity's frame and forgets
 * the frame.
 */
package com.yc.hxll.one.fview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yc.hxll.one.view.custom.CustomApplication;

/**
 * Keeps one floating button in an activity's content frame. show() makes the view, register puts
 * it into an activity and unregister takes it out again; the two may come in either order.
 */
public class FloatingView {
    private FloatingMagnetView view;
    private FrameLayout container;
    private int layoutRes;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int magnetEdge = Gravity.RIGHT;
    private boolean draggable = true;
    private FrameLayout.LayoutParams layoutParams;
    private FloatingListener listener;

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * The edge the button sticks to: Gravity.LEFT or Gravity.RIGHT.
     */
    public void setMagnetEdge(int magnetEdge) {
        this.magnetEdge = magnetEdge;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
        // Forwards the value to a view that already exists; before that, show() copies it at
        // creation.
        if (view != null) view.draggable = draggable;
    }

    public void setLayoutParams(FrameLayout.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public void setListener(FloatingListener listener) {
        this.listener = listener;
        if (view != null) view.listener = listener;
    }

    public FloatingMagnetView getView() {
        return view;
    }

    /**
     * The activity's content frame, which holds the button.
     */
    public FrameLayout getContainer(Activity activity) {
        return activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    public void show() {
        if (view == null) {
            // Before any activity is registered, the view is built with the application context.
            view = new FloatingMagnetView(container != null ? container.getContext() : CustomApplication.getAppContext());
            View.inflate(view.getContext(), layoutRes, view);
            // A supplied LayoutParams object is used as it is, so its width, height and gravity
            // are overwritten below.
            FrameLayout.LayoutParams params = layoutParams != null ? layoutParams
                    : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.width = width;
            params.height = height;
            // Top gravity makes topMargin the vertical position that dragging changes; the edge
            // bit picks the side.
            params.gravity = magnetEdge | Gravity.TOP;
            view.setLayoutParams(params);
            view.draggable = draggable;
            view.listener = listener;
        }
        addToContainer();
    }

    public void register(Activity activity) {
        container = getContainer(activity);
        addToContainer();
    }

    public void unregister(Activity activity) {
        FrameLayout frame = getContainer(activity);
        // The view is removed only if it sits in this activity's frame; the stored container is
        // cleared either way.
        if (view != null && view.getParent() == frame) frame.removeView(view);
        container = null;
    }

    private void addToContainer() {
        if (view != null && container != null && view.getParent() != container) {
            // A view can have only one parent, so it leaves its old frame before joining the new
            // one.
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            container.addView(view);
        }
    }
}
