/*
 * Builds and shows dialogs, popups and toasts, and adjusts views: GenericDialog-based message,
 * confirm and custom dialogs, a progress dialog, a two-button AlertDialog, a full-width themed
 * dialog, and a PopupWindow sized against baseWidth and baseHeight. createPopupWindow pairs with
 * setWindowAlpha: its dismiss listener restores the activity's alpha to 1, so a caller that dims
 * the window before showing the popup gets it back undimmed on close. setupClearableEditText wires
 * three cooperating listeners on one EditText to show a delete icon and clear the text when the
 * icon is tapped. The dialog-returning show methods display the dialog before handing it back.
 */
package com.lanvatra.wtp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvatra.wtp.R;
import com.lanvatra.wtp.view.GenericDialog;

/**
 * 对话框辅助类
 */
public class DialogUtils {

	/**
	 * Reference size in pixels for fractional popup sizes in createPopupWindow; changing these
	 * rescales every such popup.
	 */
	public static int baseWidth = 720;
	public static int baseHeight = 1080;

	/**
	 * 创建屏幕宽度的对话框（BottomDialog样式，居中显示）
	 */
	public static Dialog createBottomDialog(Context context, View view) {
		Dialog dialog = new Dialog(context, R.style.BottomDialog);
		dialog.setContentView(view);
		// Layout params are read after setContentView has attached the view to the dialog; the
		// width is then forced to the full screen width in pixels.
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
		view.setLayoutParams(layoutParams);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
		return dialog;
	}
	
	/**
	 * 宽高在(0, 1]之间时按基准尺寸的比例计算，否则按像素值使用
	 */
	public static PopupWindow createPopupWindow(final Activity activity, View view, float width, float height) {
		
		int w;
		int h;
		// A value in (0, 1] is a fraction of the base size, and anything else is used as pixels.
		// Width 0.5 gives 360, width 1 gives 720, and width 400 stays 400. -1 and -2 pass through
		// unchanged, which PopupWindow reads as MATCH_PARENT and WRAP_CONTENT.
		if (width <= 0 || width > 1) {
			w = (int) width;
		} else {
			w = (int) (width * baseWidth);
		}

		if (height <= 0 || height > 1) {
			h = (int) height;
		} else {
			h = (int) (height * baseHeight);
		}
		
		// The popup is focusable (last argument) and accepts touches outside its bounds; however
		// it is dismissed, the activity alpha is reset to 1.
		PopupWindow popupWindow = new PopupWindow(view, w, h, true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(activity, 1);
			}
		});
		return popupWindow;
	}

	/**
	 * 转换sp为px
	 */
	public static int spToPx(Context context, int sp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: scaledDensity 2.75 and 10 sp
		// give 27.5 + 0.5, i.e. 28 px.
		return (int) (context.getResources().getDisplayMetrics().scaledDensity * sp + 0.5f);
	}

	/**
	 * 隐藏输入法
	 */
	public static void hideKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Does nothing when no view has focus or the focused view has no window token, so
		// hideSoftInputFromWindow is never called with a null token.
		if (inputMethodManager.isActive() && activity.getCurrentFocus() != null) {
			if (activity.getCurrentFocus().getWindowToken() != null) {
				inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	public static void setWindowAlpha(Activity activity, float bgAlpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		// Exactly 1 clears the dim flag; any other value, e.g. 0.5, adds FLAG_DIM_BEHIND along
		// with the lowered alpha.
		if (bgAlpha == 1) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * Installs text, focus and touch listeners; the focus and touch listeners replace any already
	 * set on editText. The delete icon sits in the right compound drawable slot and is shown only
	 * while the field has focus and text. Tapping the icon clears the text, and the resulting text
	 * change removes the icon again. With switchBackgroundOnFocus, gaining focus sets a light gray
	 * background and losing it sets a transparent one.
	 */
	public static void setupClearableEditText(final Context context, final EditText editText,
			final boolean switchBackgroundOnFocus) {

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!TextUtils.isEmpty(s) && editText.hasFocus()) {
					Drawable drawable = context.getResources().getDrawable(R.drawable.generic_edt_del);
					editText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
					int paddingRight = DialogUtils.spToPx(context, 10);
					editText.setCompoundDrawablePadding(paddingRight);
				} else {
					editText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(switchBackgroundOnFocus) {
					if(hasFocus) {
						editText.setBackgroundResource(R.drawable.edit_light_gray_bg);
					} else {
						editText.setBackgroundColor(context.getResources().getColor(R.color.transparent));
					}
				}
				// Background switching above still happens for empty text, but the icon is left as
				// it is.
				if (TextUtils.isEmpty(editText.getText().toString())) {
					return;
				}
				Drawable drawable = context.getResources().getDrawable(R.drawable.generic_edt_del);
				if (hasFocus) {
					int paddingRight = DialogUtils.spToPx(context, 10);
					editText.setCompoundDrawablePadding(paddingRight);

					editText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
					// The cursor moves to the end, so typing after focus continues from the last
					// character.
					DialogUtils.moveCursorToEnd(editText);
				} else {
					editText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}
			}
		});
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Index 2 is the right drawable; when there is no icon, the touch is left to
					// the EditText.
					Drawable drawable = editText.getCompoundDrawables()[2];
					if (drawable == null) {
						return false;
					}
					int editTextWidth = editText.getWidth();
					int paddingRight = editText.getPaddingRight();
					int x = (int) event.getX();
					// The hit area is the icon's width just inside the right padding: a width of
					// 600, an icon of 40 and padding of 20 accept x from 540 to 580.
					if (x >= editTextWidth - drawable.getBounds().width() - paddingRight
							&& x <= editTextWidth - paddingRight) {
						editText.setText("");
					}
				}
				// Returning false leaves the event to the EditText, so focus and cursor placement
				// still work after a clear.
				return false;
			}
		});
	}

	public static void setListViewHeightByChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each freshly created row takes its
			// natural height. For example, three rows of 100 px with 2 px dividers give 300 + 4 =
			// 304.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
		// Dividers are counted as count - 1, and none for an empty adapter, which gives height 0.
		layoutParams.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		listView.setLayoutParams(layoutParams);
	}

	public static void moveCursorToEnd(EditText editText) {
		Selection.setSelection(editText.getEditableText(), editText.getEditableText().length());
	}

	/**
	 * 普通警告框
	 */
	public static GenericDialog showMessageDialog(Context context, int header, String message) {
		// showDialog makes the dialog non-cancelable; this makes it cancelable again so the back
		// key can close a plain message.
		GenericDialog dialog = showDialog(context, header, message, null, false, null);
		dialog.setCancelable(true);
		return dialog;
	}
	
	public static GenericDialog showConfirmDialog(Context context, int header, String message, String okButtonLabel, DialogInterface.OnClickListener onClickListener) {
		return showDialog(context, header, message, okButtonLabel, false, onClickListener);
	}
	
	/**
	 * 普通警告框
	 */
	public static GenericDialog showDialog(Context context, int header, String message, String okButtonLabel, boolean hideClose, DialogInterface.OnClickListener onClickListener) {
		GenericDialog dialog = new GenericDialog(context);
		dialog.setTitle(header);
		dialog.setMessage(message);
		// The label and listener go straight to GenericDialog and may be null, as
		// showMessageDialog passes them.
		dialog.setOkButton(okButtonLabel, onClickListener);
		dialog.setCancelable(false);
		if(hideClose) {
			dialog.hideClose();
		}
		dialog.show();
		return dialog;
	}

	/**
	 * 显示进度条 默认{@value com.lanvatra.wtp.R.string.loading_tip}
	 */
	public static Dialog showLoadingDialog(Context context) {
		return showLoadingDialogById(context, R.string.loading_tip, true);
	}

	public static Dialog showLoadingDialogById(Context context, int messageId, boolean isCancel) {
		String message = context.getResources().getString(messageId);
		return createProgressDialog(context, message, isCancel);
	}

	/**
	 * 创建进度条对话框，isCancel决定能否取消
	 */
	public static Dialog createProgressDialog(Context context, String message, boolean isCancel) {
		// Any failure while building or showing returns null, so callers must check the result.
		try {
			View view = LayoutInflater.from(context).inflate(R.layout.alertdialog_progress, null);
			TextView textView = (TextView) view.findViewById(R.id.desc);
			textView.setText(message);
			Dialog dialog = new Dialog(context);
			// The no-title feature is requested before setContentView, because window features
			// must be set before content is added.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setCancelable(isCancel);
			dialog.setContentView(view);
			dialog.show();

			return dialog;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 显示提示对话框（2个按键）
	 */
	public static Dialog showAlertDialog(Context context, int title, int message,
			DialogInterface.OnClickListener onClickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(R.string.dialog_confirm, onClickListener)
				.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
		// The buttons exist only after show(), so they are colored afterwards; a failure here is
		// logged and the dialog is still returned.
		try {
			Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			Button negativeBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
			negativeBtn.setTextColor(context.getResources().getColor(R.color.theme_color));
			positiveButton.setTextColor(context.getResources().getColor(R.color.theme_color));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}

	/**
	 * 弹出Toast消息 资源id
	 */
	public static final void showToastById(Context context, int id) {
		showToastWithDuration(context, context.getResources().getString(id), Toast.LENGTH_SHORT);
	}
	
	/**
	 * 弹出Toast消息
	 */
	public static final void showToast(Context context, String msg) {
		showToastWithDuration(context, msg, Toast.LENGTH_SHORT);
	}
	
	/**
	 * 弹出Toast消息
	 */
	public static final void showToastWithDuration(Context context, String msg, int duration) {
		// A null context is silently ignored.
		if (context == null) {
			return;
		}
		Toast.makeText(context, msg, duration).show();
	}
	
	public static GenericDialog showCustomDialogById(Context context, int title, View view, String buttonTitle, DialogInterface.OnClickListener onClickListener) {
		// Resolves the title resource to text, then shows the dialog through
		// showCustomDialogWithButton.
		String titleStr = context.getResources().getString(title);
		return showCustomDialogWithButton(context, titleStr, view, buttonTitle, onClickListener);
	}
	
	public static GenericDialog showCustomDialog(Context context, String title, View view) {
		// With no button title or listener, the bottom area is hidden after the dialog is already
		// shown.
		GenericDialog dialog = showCustomDialogWithButton(context, title, view, null, null);
		dialog.hideBottom();
		return dialog;
	}
	
	public static GenericDialog showCustomDialogWithButton(Context context, String title, View view, String buttonTitle, DialogInterface.OnClickListener onClickListener) {
		GenericDialog dialog = new GenericDialog(context);
		dialog.setTitle(title);
		dialog.setContent(view);
		dialog.setOkButton(buttonTitle, onClickListener);
		// Back press does not cancel this dialog.
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}
}
