/*
 * Builds and positions a popup menu of action items anchored to a view. The constructor inflates a
 * horizontal or vertical layout depending on orientation. addItem inflates one row per item into
 * the tracks container, with separators between horizontal items. showAtAnchor measures the popup
 * and places it on whichever side of the anchor has more room, points an arrow at the anchor's
 * centre and picks an animation. Item clicks go to the item listener, while the dismiss listener
 * hears only closes that no item click caused; the actionClicked flag carries this between
 * showAtAnchor, the click handler and onDismiss.
 */
package com.syrora.iringtonex.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syrora.iringtonex.R;

import java.util.ArrayList;
import java.util.List;

public class ActionMenu extends BasePopup implements PopupWindow.OnDismissListener
{
    /**
     * Parent that receives item and separator views. It is set by inflateLayout, so addItem needs
     * that to have run first, which the constructor does.
     */
    private ViewGroup trackContainer;

    private View rootView;

    private ImageView arrowUp;
    private ImageView arrowDown;

    private ScrollView scrollView;

    /**
     * Set to 1 by showAtAnchor and back to 0 in onDismiss.
     */
    public  int       showing       = 0;
    /**
     * True when an item click closed the popup, so onDismiss skips the dismiss listener. It is
     * reset on each showAtAnchor.
     */
    private boolean   actionClicked;
    /**
     * Measured on the first showAtAnchor and reused afterwards, so items added later do not change
     * the width used for positioning.
     */
    private int       popupWidth    = 0;
    /**
     * Next child index in trackContainer, counting separators. itemCount counts only items and
     * becomes the index passed to the listener.
     */
    private int       position;
    private int       animationStyle;
    private int       itemCount;
    private int       orientation;

    private LayoutInflater inflater;

    private ActionMenuListener itemClickListener;
    private OnDismissListener dismissListener;
    private List<ActionMenuItem> items = new ArrayList<>();

    public interface OnDismissListener
    {
         void onDismiss();
    }

    public interface ActionMenuListener
    {
        void onItemClick(ActionMenu menu, int index, int actionId);
    }

    @SuppressLint("WrongConstant")
    public ActionMenu(Context context,int orientation)
    {
        super(context);

        this.orientation  = orientation;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Orientation 0 selects the horizontal layout; every other value selects the vertical one.
        if (this.orientation == 0)
            inflateLayout(R.layout.popup_horizontal);
        else
            inflateLayout(R.layout.popup_vertical);

        // Routes PopupWindow closes to onDismiss below.
        popupWindow.setOnDismissListener(this);

        // Style 5 chooses left, center or right from the arrow position; see setAnimationStyle.
        animationStyle = 5;
        itemCount = 0;
    }

    @SuppressLint("WrongConstant")
    private void positionArrow(int arrow,int offset)
    {
        // arrow selects which view is shown and the other is hidden. Both use arrowUp's measured
        // width.
        View        hideArrow       = (arrow == R.id.arrow_up)? arrowDown:arrowUp;
        int         arrowWidth      = arrowUp.getMeasuredWidth();
        View        showArrow       = (arrow == R.id.arrow_up)? arrowUp:arrowDown;
        
        showArrow.setVisibility(View.VISIBLE);
        
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow.getLayoutParams();
        // offset is the anchor centre measured from the popup's left edge, and subtracting half
        // the arrow width centres the arrow on it. For example, offset 250 with a 40 px arrow
        // gives a margin of 230.
        param.leftMargin = offset-(arrowWidth / 2);

        hideArrow.setVisibility(View.INVISIBLE);
    }
    
    private void applyAnimation(int rootWidth,int anchorX, boolean onTop)
    {
        int arrowWidth = arrowUp.getMeasuredWidth();
        // Left edge of the arrow in screen coordinates, compared below against quarters of
        // rootWidth.
        int arrowPos   = anchorX - arrowWidth / 2;
        
        switch (animationStyle)
        {
            case 1: // Enable animation for a popup to the left of the anchor

                popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
                break;
            
            case 2: // Enable animation for a popup to the right of the anchor

                popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right   : R.style.Animations_PopDownMenu_Right);
                break;
            
            case 3: // Enable animation for a popup centered on the anchor

                popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center  : R.style.Animations_PopDownMenu_Center);
                break;
            
            case 4: // Enable the reflect animation

                popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Reflect : R.style.Animations_PopDownMenu_Reflect);
                break;
            
            case 5: // Pick left, center or right animation from the arrow position

                // With rootWidth 1080 the quarter is 270: arrowPos up to 270 picks left, 271 to
                // 809 picks center, and 810 or more picks right. onTop chooses the PopUp or
                // PopDown variant.
                if (arrowPos <= rootWidth / 4)
                    popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);

                else if (arrowPos > rootWidth / 4 && arrowPos < 3 * (rootWidth / 4))
                    popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center  : R.style.Animations_PopDownMenu_Center);
                else
                    popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right  : R.style.Animations_PopDownMenu_Right);
            default:
                break;
        }
    }

    public ActionMenuItem getItem(int index)
    {
        return items.get(index);
    }

    /**
     *
     * Add an item in the items to be used.
     *
     * @param actionMenuItem {@link ActionMenuItem}
     */
    @SuppressLint("WrongConstant")
    public void addItem(ActionMenuItem actionMenuItem)
    {
        items.add(actionMenuItem);
        
        final String            title      = actionMenuItem.getTitle();
        final Drawable          icon       = actionMenuItem.getIcon();
        // The row layout follows the orientation chosen in the constructor.
        final View              container  = (orientation == 0)?inflater.inflate(R.layout.action_item_horizontal, null):inflater.inflate(R.layout.action_item_vertical, null);
        final ImageView         img        = (ImageView) container.findViewById(R.id.iv_icon);
        final TextView          text       = (TextView) container.findViewById(R.id.tv_title);
        // Captured so each click reports this item's position in items, which getItem(index) then
        // uses to find it.
        final int               index      = itemCount;
        final int               actionId   = actionMenuItem.getId();

        if (icon != null)
            img.setImageDrawable(icon);

        else
            img.setVisibility(View.GONE);

        if (title != null)
            text.setText(title);
        else
            text.setVisibility(View.GONE);
    
        container.setOnClickListener(new View.OnClickListener()
            {
             public void onClick(View v)
                {
                    // The listener runs before the selection check, so it sees the click even when
                    // the menu stays open.
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(ActionMenu.this, index, actionId);

                    // Unselected items close the menu. Setting actionClicked first keeps onDismiss
                    // from also reporting a plain dismissal.
                    if (!getItem(index).isSelected())
                    {
                        actionClicked = true;
                        dismiss();
                    }
                }
            });
        
        container.setFocusable(true);
        container.setClickable(true);

        // Horizontal menus put a separator before every item except the first. For example, three
        // items fill child slots 0, 2 and 4 with separators at 1 and 3, ending with position 5 and
        // itemCount 3.
        if ( (orientation == 0) && (itemCount!=0) )
        {
            View      seperator = inflater.inflate(R.layout.horiz_separator, null);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

            seperator.setLayoutParams(params);
            seperator.setPadding(5, 0, 5, 0);

            trackContainer.addView(seperator, position);
            position++;
        }    	 
        trackContainer.addView(container,position);
            
        itemCount++;
        position++;
    }    
    
    public void setItemClickListener(ActionMenuListener listener)
    {
        itemClickListener = listener;
    }

    public void setDismissListener(OnDismissListener listener)
    {
        dismissListener = listener;
    }

    /**
     * Inflate the layout of the popup window.
     *
     * @param layoutResId Layout id to be inflated
     */
    public void inflateLayout(int layoutResId)
    {
        // Looks up the container, both arrows and the scroller that addItem and showAtAnchor use,
        // then installs the root as the content view.
        rootView = (ViewGroup) inflater.inflate(layoutResId, null);

        trackContainer   = (ViewGroup) rootView.findViewById(R.id.tracks);
        arrowDown        = (ImageView) rootView.findViewById(R.id.arrow_down);
        arrowUp          = (ImageView) rootView.findViewById(R.id.arrow_up);
        scrollView       = (ScrollView) rootView.findViewById(R.id.scroller);

        rootView.setLayoutParams(new ViewGroup.LayoutParams
        (
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        setContentView(rootView);
    }

    /**
     *  Show the popup next to the anchor view, above or below it
     *  depending on which side has more room.
     *
     * @param anchor Anchor view
     */
    public void showAtAnchor(View anchor)
    {
        /* find real position for anchor view */
        showing = 1;
        // show() configures the window before measuring, and it throws if no content view is set.
        show();
        // Cleared for each showing, so onDismiss reports the close unless an item click happens
        // this time.
        actionClicked = false;
        
        int             xPos;
        boolean         onTop;
        int             yPos;
        int             popUpMargin = 15;
        int[]           location = new int[2];
        
        anchor.getLocationOnScreen(location);

        // Anchor bounds in screen coordinates, the same space used for the screen size and for the
        // showAtLocation offsets.
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

        /* Gather important info */
        rootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int popupHeight = rootView.getMeasuredHeight();
       
        if (popupWidth == 0)
            popupWidth = rootView.getMeasuredWidth();

        int screenWidth  = windowManager.getDefaultDisplay().getWidth(); // screen width
        int screenHeight = windowManager.getDefaultDisplay().getHeight(); // screen height

        // If the popup would run past the right edge, its right edge is aligned with the anchor's
        // and then clamped at 0. For example, screen 1080, anchor left 900 and width 100, popup
        // 300 gives xPos 700. Otherwise the popup is centred under a wider anchor or left-aligned
        // with a narrower one.
        if ((anchorRect.left + popupWidth) > screenWidth)
        {
            xPos = anchorRect.left - (popupWidth - anchor.getWidth());
            xPos = (xPos < 0) ? 0 : xPos;
        } 

        else
            xPos = (anchor.getWidth() > popupWidth) ? anchorRect.centerX() - (popupWidth / 2) : anchorRect.left;

        int dyTop    = anchorRect.top;
        int dyBottom = screenHeight - anchorRect.bottom;
        
        // The popup goes on the side with more room, and a tie puts it below.
        onTop = dyTop > dyBottom;

        if (onTop)
        {
            // When it is too tall for the space above, it is pinned 15 px from the top and the
            // scroller is shortened to dyTop minus the anchor height.
            if (popupHeight > dyTop)
            {
                yPos                 = popUpMargin;
                ViewGroup.LayoutParams params  = scrollView.getLayoutParams();
                params.height        = dyTop-anchor.getHeight();
            }
            
            else
                yPos = anchorRect.top - popupHeight;
        } 
        
        else
        {
            // Below the anchor, the popup's top edge sits at the anchor's bottom, and a popup
            // taller than dyBottom gets its scroller cut to dyBottom.
            yPos = anchorRect.bottom;
            
            if (popupHeight > dyBottom)
            {
                ViewGroup.LayoutParams params  = scrollView.getLayoutParams();
                params.height = dyBottom;
            }
        }

        // Arrow offset relative to the popup; for example, an anchor centre of 950 with xPos 700
        // gives 250.
        int arrowPos = anchorRect.centerX() - xPos;

        // arrow_down is shown when the popup is above the anchor, and arrow_up when it is below.
        positionArrow((onTop) ? R.id.arrow_down : R.id.arrow_up, arrowPos);
        // The animation uses the screen width and the anchor's screen-space centre, not the
        // popup-relative arrow offset.
        applyAnimation(screenWidth,anchorRect.centerX(),onTop);
        
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }

    /**
     * Set animation style.
     *
     * @param anim style to be used:<br>
     * 1 for the left animation<br>
     * 2 for the right animation<br>
     * 3 for the center animation<br>
     * 4 for the reflect animation<br>
     * 5 for picking the animation from the arrow position<br>
     */
    public void setAnimationStyle(int anim)
    {
        // Takes effect at the next showAtAnchor, when applyAnimation reads it. Values other than 1
        // to 5 leave the window's animation style unchanged.
        this.animationStyle = anim;
    }

    /**
     *  Notifies the dismiss listener when the popup closes without an item having been clicked.
     */
    @Override
    public void onDismiss()
    {
        // Runs for every close, including dismiss() after an item click and outside touches.
        showing = 0;
        if ((!actionClicked) && (dismissListener != null))
        {
            dismissListener.onDismiss();
        }
    }

}
