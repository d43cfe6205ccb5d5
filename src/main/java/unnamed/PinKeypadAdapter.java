/*
 * Supplies a RecyclerView with the twelve cells of a PIN keypad. Positions 0 to 10 show the
 * entries of numbers, with a hidden blank at 9, and position 11 is a delete button. When there is
 * room, a digit tap appends to the owning PinLockView's mPin and reports to its mPinLockListener;
 * delete taps trim or clear that pin. The click handlers write pinLength as the pin turns
 * non-empty or empty and then call notifyItemChanged(11), so onBindViewHolder shows or hides the
 * delete icon.
 */
package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andrognito.pinlockview.PinLockView;
import com.andrognito.pinlockview.PinLockView$a;
import com.andrognito.pinlockview.PinLockView$b;

public class PinKeypadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The click handlers cast this to PinLockView$a, and deleteListener to PinLockView$b, to reach
     * the view through this$0, so any other implementation fails the cast.
     */
    public NumberListener numberListener;
    public DeleteListener deleteListener;
    /**
     * The number cells check this for null, but the delete cell and its listeners read it
     * directly, so it must be set before those holders are created.
     */
    public PinStyle style;

    /**
     * Only whether this is above zero matters here; it decides whether the delete icon and its
     * listeners are used.
     */
    public int pinLength;
    /**
     * Holds 11 entries indexed directly by adapter positions 0 to 10: digits 1 to 9, -1 at index
     * 9, then 0.
     */
    public int[] numbers = insertBlankSlot(new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 0});

    public PinKeypadAdapter(Context context) {
    }

    /**
     * Copies the first nine values to the same index, then at i = 9 writes -1 to index 9 and the
     * tenth value to index 10, so {1..9, 0} becomes {1..9, -1, 0}.
     */
    public final int[] insertBlankSlot(int[] numbers) {
        int[] newArray = new int[numbers.length + 1];

        for (int i = 0, pos = 0; i < numbers.length; i++) {
            if (i < 9) {
                newArray[pos] = numbers[i];
            } else {
                newArray[pos] = -1;
                newArray[pos + 1] = numbers[i];
            }
            pos++;
        }

        return newArray;
    }

    @Override
    public int getItemCount() {
        // 11 keypad cells plus the delete cell; this count, the checks on positions 9 and 11, and
        // the length of numbers must change together.
        return 12;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 11 ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;

        if (viewType == 0) {
            View view = inflater.inflate(LayoutIds.layout_number_item, parent, false);
            viewHolder = new NumberViewHolder(view);
        } else {
            View view = inflater.inflate(LayoutIds.layout_delete_item, parent, false);
            viewHolder = new DeleteViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 0) {
            PinKeypadAdapter.NumberViewHolder numberViewHolder = (PinKeypadAdapter.NumberViewHolder) holder;

            // Position 9 is the -1 blank, so it is hidden and gets no tag, and a GONE view takes
            // no clicks. Every other cell stores its digit as an Integer tag, which the click
            // handler reads back.
            if (position == 9)
                numberViewHolder.label.setVisibility(View.GONE);
            else {
                numberViewHolder.label.setText(String.valueOf(numbers[position]));
                numberViewHolder.label.setVisibility(View.VISIBLE);
                numberViewHolder.label.setTag(numbers[position]);
            }

            if (style != null) {
                numberViewHolder.label.setTextColor(style.textColor);
                // newDrawable gives each button its own Drawable built from the shared constant
                // state, so state changes on one button do not show on the others.
                if (style.buttonBackground.getConstantState().newDrawable() != null) {
                    numberViewHolder.label.setBackground(style.buttonBackground.getConstantState().newDrawable());
                }
                numberViewHolder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(style.buttonSize, style.buttonSize);
                numberViewHolder.label.setLayoutParams(params);
            }

        } else if (holder.getItemViewType() == 1) {
            DeleteViewHolder deleteViewHolder = (DeleteViewHolder) holder;

            // The handlers call notifyItemChanged(11) when pinLength crosses zero, which re-runs
            // this check.
            if (style.showDeleteButton && pinLength > 0) {
                deleteViewHolder.icon.setVisibility(View.VISIBLE);

                if (style.deleteButtonDrawable != null)
                    deleteViewHolder.icon.setImageDrawable(style.deleteButtonDrawable);
                deleteViewHolder.icon.setColorFilter(style.textColor, PorterDuff.Mode.SRC_ATOP);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(style.deleteButtonSize, style.deleteButtonSize);
                deleteViewHolder.icon.setLayoutParams(params);
            } else {
                deleteViewHolder.icon.setVisibility(View.GONE);
            }
        }
    }

    public class NumberViewHolder extends RecyclerView.ViewHolder {

        public TextView label;

        public NumberViewHolder(View view) {
            super(view);
            label = view.findViewById(WidgetIds.button);
            // The digit comes from the Integer tag set in onBindViewHolder. Digits are appended to
            // a string, so tapping 4 after "12" gives "124".
            label.setOnClickListener(view1 -> {
                if (numberListener != null) {
                    int number = (int) view1.getTag();
                    // The listener belongs to a PinLockView whose pin is updated here directly.
                    PinLockView pinLockView = ((PinLockView$a) numberListener).this$0;
                    // There are three cases: with room left, append; with the pin full and delete
                    // hidden, reset and start again with this digit; with the pin full and delete
                    // shown, report onComplete again with the unchanged pin.
                    if (pinLockView.mPin.length() < pinLockView.getPinLength()) {
                        pinLockView.mPin = pinLockView.mPin.concat(String.valueOf(number));
                        if (pinLockView.isIndicatorDotsAttached()) {
                            pinLockView.mIndicatorDots.update(pinLockView.mPin.length());
                        }
                        // The first digit sets pinLength to 1 and rebinds cell 11, which shows the
                        // delete icon.
                        if (pinLockView.mPin.length() == 1) {
                            pinLockView.mAdapter.pinLength = pinLockView.mPin.length();
                            pinLockView.mAdapter.notifyItemChanged(11);
                        }
                        // Without a listener, the digit is still appended but no callback runs.
                        if (pinLockView.mPinLockListener == null) {
                            return;
                        }
                        // onComplete fires only when the length equals mPinLength; any other
                        // length reports onPinChange.
                        if (pinLockView.mPin.length() != pinLockView.mPinLength) {
                            pinLockView.mPinLockListener.onPinChange(pinLockView.mPin.length(), pinLockView.mPin);
                        } else {
                            pinLockView.mPinLockListener.onComplete(pinLockView.mPin);
                        }
                    } else if (!pinLockView.mShowDeleteButton) {
                        pinLockView.resetPinLockView();
                        pinLockView.mPin = pinLockView.mPin.concat(String.valueOf(number));
                        if (pinLockView.isIndicatorDotsAttached()) {
                            pinLockView.mIndicatorDots.update(pinLockView.mPin.length());
                        }
                        if (pinLockView.mPinLockListener != null) {
                            pinLockView.mPinLockListener.onPinChange(pinLockView.mPin.length(), pinLockView.mPin);
                        }
                    } else if (pinLockView.mPinLockListener != null) {
                        pinLockView.mPinLockListener.onComplete(pinLockView.mPin);
                    }
                }
            });
        }
    }

    public class DeleteViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout button;
        public ImageView icon;

        public DeleteViewHolder(View view) {
            super(view);

            button = view.findViewById(WidgetIds.button);
            icon = view.findViewById(WidgetIds.buttonImage);

            // Listeners are attached only if this holds while the holder is built; later rebinds
            // change only the icon's visibility.
            if (style.showDeleteButton && pinLength > 0) {
                button.setOnClickListener(view1 -> {
                    if (deleteListener != null) {
                        // The listener belongs to a PinLockView whose pin is updated here directly.
                        PinLockView pinLockView = ((PinLockView$b) deleteListener).this$0;
                        // Trims one character. "123" becomes "12" and reports onPinChange(2,
                        // "12"). "1" becomes "", hides the delete icon and reports onEmpty. A tap
                        // on an empty pin only reports onEmpty.
                        if (pinLockView.mPin.length() > 0) {
                            pinLockView.mPin = pinLockView.mPin.substring(0, pinLockView.mPin.length() - 1);
                            if (pinLockView.isIndicatorDotsAttached()) {
                                pinLockView.mIndicatorDots.update(pinLockView.mPin.length());
                            }
                            if (pinLockView.mPin.length() == 0) {
                                pinLockView.mAdapter.pinLength = pinLockView.mPin.length();
                                pinLockView.mAdapter.notifyItemChanged(11);
                            }
                            if (pinLockView.mPinLockListener != null) {
                                if (pinLockView.mPin.length() == 0) {
                                    pinLockView.mPinLockListener.onEmpty();
                                    pinLockView.mPin = "";
                                } else {
                                    pinLockView.mPinLockListener.onPinChange(pinLockView.mPin.length(), pinLockView.mPin);
                                }
                            }
                        } else if (pinLockView.mPinLockListener != null) {
                            pinLockView.mPinLockListener.onEmpty();
                        }
                    }
                });

                // Returning true consumes the long press, so the tap handler does not also trim a
                // character.
                button.setOnLongClickListener(view1 -> {
                    if (deleteListener != null) {
                        PinLockView pinLockView = ((PinLockView$b) deleteListener).this$0;
                        pinLockView.resetPinLockView();
                        if (pinLockView.mPinLockListener != null) {
                            pinLockView.mPinLockListener.onEmpty();
                        }
                    }
                    return true;
                });

                // Gives press feedback only; returning false lets click and long-click handling
                // still run.
                button.setOnTouchListener(new View.OnTouchListener() {

                    public Rect rect;

                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            icon.setColorFilter(style.deletePressedColor);
                            // Stores the bounds in parent coordinates. MOVE adds left and top to
                            // the view-relative x and y before testing them, and clears the tint
                            // once the finger leaves.
                            rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                        }
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            icon.clearColorFilter();
                        }
                        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                            if (!rect.contains(view.getLeft() + (int) motionEvent.getX(), view.getTop() + (int) motionEvent.getY())) {
                                icon.clearColorFilter();
                            }
                        }
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Both listener types are empty markers; the handlers cast to concrete classes instead.
     */
    public interface NumberListener {
    }

    public interface DeleteListener {
    }
}
