// Stand-in for com.hitomi.cmlibrary.CircleMenu (not served): a main round button in the middle that
// opens and closes a ring of sub buttons; choosing a sub button closes the ring and reports its
// index in the order added. Child 0 is the main button, then the sub buttons in order.
package com.hitomi.cmlibrary;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

public class CircleMenu extends FrameLayout {
    private final ImageButton mainButton;
    private final List<ImageButton> subButtons = new ArrayList<>();
    private int openIconRes, closeIconRes;
    private boolean opened;
    private OnMenuSelectedListener listener;

    public CircleMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mainButton = button(0);
        mainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opened) {
                    closeMenu();
                } else {
                    openMenu();
                }
            }
        });
    }

    public CircleMenu setMainMenu(int color, int openIconRes, int closeIconRes) {
        this.openIconRes = openIconRes;
        this.closeIconRes = closeIconRes;
        ((GradientDrawable) mainButton.getBackground()).setColor(color);
        mainButton.setImageResource(opened ? closeIconRes : openIconRes);
        return this;
    }

    public CircleMenu addSubMenu(int color, int iconRes) {
        final int index = subButtons.size();
        ImageButton sub = button(color);
        sub.setImageResource(iconRes);
        sub.setVisibility(opened ? VISIBLE : GONE);
        sub.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed first, so the listener may open the ring again.
                closeMenu();
                if (listener != null) {
                    listener.onMenuSelected(index);
                }
            }
        });
        subButtons.add(sub);
        return this;
    }

    public CircleMenu setOnMenuSelectedListener(OnMenuSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Sub buttons jump to their places and show at once; the library animates the ring.
     */
    public void openMenu() {
        opened = true;
        // Sub buttons sit evenly on a ring around the main button, the first one at the top.
        float radius = Math.min(getWidth(), getHeight()) / 3f;
        if (radius == 0) {
            radius = 90 * getResources().getDisplayMetrics().density;
        }
        for (int i = 0; i < subButtons.size(); i++) {
            double angle = 2 * Math.PI * i / subButtons.size() - Math.PI / 2;
            ImageButton sub = subButtons.get(i);
            sub.setTranslationX((float) (radius * Math.cos(angle)));
            sub.setTranslationY((float) (radius * Math.sin(angle)));
            sub.setVisibility(VISIBLE);
        }
        mainButton.setImageResource(closeIconRes);
    }

    public void closeMenu() {
        opened = false;
        for (ImageButton sub : subButtons) {
            sub.setVisibility(GONE);
        }
        mainButton.setImageResource(openIconRes);
    }

    public boolean isOpened() {
        return opened;
    }

    private ImageButton button(int color) {
        ImageButton button = new ImageButton(getContext());
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        button.setBackground(circle);
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        addView(button, new LayoutParams(size, size, Gravity.CENTER));
        return button;
    }
}
