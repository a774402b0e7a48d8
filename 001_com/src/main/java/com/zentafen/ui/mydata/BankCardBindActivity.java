/*
 * Lets the user enter and bind a bank card. The account is passed in an Options extra: onCreate
 * prefills the owner, card and bank from the saved or active card and loads the supported bank
 * list. As the user types, CardNumberWatcher strips the input to digits. It looks up the bank once
 * six digits exist, drops the bank when the first six digits change, toggles the confirm button
 * and re-inserts spacing. bindingInProgress, bankName and bankCode are shared by the watcher, the
 * lookup callbacks, resetBankInfo and submit. submit validates the input and binds the card, and a
 * successful bind returns RESULT_OK.
 */
package com.zentafen.ui.mydata;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.zentafen.BaseActivity;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.biz.account.BankCardService;
import com.zentafen.biz.api.Callback2;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.model.BankInfo;
import com.zentafen.model.MyAccountEntry;
import com.zentafen.utils.ToastUtils;
import com.zentafen.webview.CarOwnersWebActivity;

import java.io.Serializable;
import java.util.List;

/**
 * Bind Activity
 *
 */

public class BankCardBindActivity extends NewBaseActivity {
  private static final String TAG = "BankCardBindActivity";
  /**
   * Read by parseIntent from the "bko" extra; when it or its account info is missing, onCreate
   * finishes the screen.
   */
  private Options options;
  @BindView(R.id.et_bank_card_number)
  EditText etBankCardNumber;
  @BindView(R.id.iv_bank_icon)
  ImageView ivBankIcon;
  @BindView(R.id.tv_bank_card_owner)
  TextView tvBankCardOwner;
  @BindView(R.id.tv_bank_name)
  TextView tvBankName;
  @BindView(R.id.btn_confirm)
  Button btnConfirm;
  @BindView(R.id.btn_clear)
  ImageView ivBtnClear;
  @BindView(R.id.tv_bank_card_reminder)
  TextView tvBankCardReminder;
  @BindView(R.id.ll_promotion__container)
  View llPromotionContainer;
  @BindView(R.id.tv_promotion_msg)
  TextView tvPromotionMsg;
  @BindView(R.id.tv_fail_msg)
  TextView tvFailMsg;
  @BindView(R.id.tv_bank_card_reminder_by_bank_list)
  TextView tvBankCardReminderByBankList;
  /**
   * True once a bank is known for the current number: prefilled, found by a lookup, or after a
   * lookup error with a message. While it is true the watcher sends no lookups and only checks
   * whether the prefix changed. resetBankInfo sets it back to false.
   */
  private volatile boolean bindingInProgress = false;
  /**
   * Both bankCode and bankName must be non-empty before submit will bind.
   */
  private String bankCode = null;
  private String bankName = null;


  public static void start(Activity from, int requestCode, Options options) {
    // A null caller is ignored; the caller later receives RESULT_OK through requestCode once a
    // bind succeeds.
    if (from == null) {
      return;
    }
    Intent intent = new Intent();
    intent.setClass(from, BankCardBindActivity.class);
    intent.putExtra("bko", options);
    from.startActivityForResult(intent, requestCode);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Options are read before super.onCreate, so they are set before any base-class setup runs.
    parseIntent();
    super.onCreate(savedInstanceState);
    if (options != null && options.accountInfo != null) {
      bindAccountInfo(options.accountInfo);
      loadBankList();
    } else {
      finish();
    }
  }

  @Override
  public void initParams() {
    setContentView(R.layout.activity_bind_bank_card);
    ButterKnife.bind(this);
  }

  @Override
  public void initView() {
    titleText.setText(R.string.bind_bank_card_title);
    backText.setText("");
  }

  @Override
  public void initExtras(Bundle arg0) {
    etBankCardNumber.addTextChangedListener(new CardNumberWatcher());
  }

  private void bindAccountInfo(@NonNull MyAccountEntry accountEntry) {
    // Bank card owner
    if (!TextUtils.isEmpty(accountEntry.getBankCardOwner())) {
      tvBankCardOwner.setText(accountEntry.getBankCardOwner());
    }

    // Following behaviors depend on the card status. (such as how to load card number, bank info)
    // And they are:
    // 1, Decide to load bank icon of card bound or default (depends if the card has bound or not)
    String bankIcon = accountEntry.getDefaultBankIcon();
    String bankCardNumber = null;

    // 2, Decide to load card number.
    if (!TextUtils.isEmpty(accountEntry.getBankCardNumber())) {
      // A saved card number takes precedence over the active card's details below.
      bindingInProgress = true;
      // If there's card number, load it no matter the action which triggers
      // the card to be verified has done or not.
      bankCardNumber = accountEntry.getBankCardNumber();
      bankIcon = accountEntry.getBankIcon();
      bankName = accountEntry.getBankName();
      bankCode = accountEntry.getBankCode();
    } else {
      // If there's no card whose information has been saved, and the verify
      // action is active, then load the active card information temporarily.
      if (accountEntry.isBankCardActive()) {
        bindingInProgress = true;
        if (!TextUtils.isEmpty(accountEntry.getActiveCardOwner()) && !accountEntry.getActiveCardOwner()
            .equals(accountEntry.getBankCardOwner())) {
          // Use nick owner as the final name of card owner
          tvBankCardOwner.setText(accountEntry.getActiveCardOwner());
        }
        bankCardNumber = accountEntry.getActiveCardNumber();
        bankIcon = accountEntry.getActiveBankIcon();
        bankName = accountEntry.getActiveBankName();
        bankCode = accountEntry.getActiveBankCode();
      }
    }
    if (!TextUtils.isEmpty(bankCardNumber)) {
      etBankCardNumber.setText(PhoneUtils.formatCardNumber(bankCardNumber));
      etBankCardNumber.clearFocus();
    }
    // The clear button starts hidden even when a number was prefilled; tapping the field shows it.
    ivBtnClear.setVisibility(View.GONE);
    // Cursor visible False.
    etBankCardNumber.setCursorVisible(false);

    // 3, Bind bank name
    if (!TextUtils.isEmpty(bankName)) {
      tvBankName.setText(bankName);
    } else {
      tvBankName.setText(getString(R.string.bind_bank_name_default));
    }

    // 4, Bind bank icon
    loadBankIcon(bankIcon);

    // 5, Bind reminder msg
    showReminder(accountEntry);

    // 6, Bind promotion msg
    if (TextUtils.isEmpty(accountEntry.getBindBankPromotionMsg())) {
      llPromotionContainer.setVisibility(View.GONE);
    } else {
      llPromotionContainer.setVisibility(View.VISIBLE);
      tvPromotionMsg.setText(accountEntry.getBindBankPromotionMsg());
    }
  }

  private void loadBankList() {
    // The dialog is dismissed on both paths; on error the bank-list reminder keeps its layout
    // state.
    LoadingDialogHelper.showLoading(this);
    BankCardService.getInstance().queryBankList(new Callback2<List<BankInfo>>() {
      @Override
      public void onSuccess(List<BankInfo> data, String msg) {
        showSupportedBanks(data);
        // Cancel loading dialog.
        LoadingDialogHelper.dismissLoading();
      }

      @Override
      public void onError(String errMsg) {
        // Cancel loading dialog.
        LoadingDialogHelper.dismissLoading();
      }
    });
  }

  private void showSupportedBanks(List<BankInfo> data) {
    // The list is shown only for 1 to 6 banks. Example: banks A, B and C, with the apply item
    // shown, give "5、", the support text, "A、B、C" and the line ending.
    if (data == null || data.isEmpty() || data.size() > 6) {
      tvBankCardReminderByBankList.setVisibility(View.GONE);
    } else {
      StringBuilder builder = new StringBuilder();
      // options.accountInfo is non-null here because onCreate only reaches loadBankList after
      // checking it.
      if (options.accountInfo.isBankCardApplyShown()) {
        // 如果显示了“申请银行卡”项, 则序号从5开始往后.
        builder.append("5、");
      } else {
        builder.append("4、");
      }
      builder.append(getString(R.string.bind_bank_card_reminder_bank_support));
      int size = data.size();
      for (int i = 0; i < size; i++) {
        builder.append(data.get(i).getBank());
        if (i != size - 1) {
          builder.append("、");
        }
      }
      builder.append(getString(R.string.common_line_ending));
      tvBankCardReminderByBankList.setVisibility(View.VISIBLE);
      tvBankCardReminderByBankList.setText(builder.toString());
    }
  }

  private void showReminder(@NonNull MyAccountEntry entry) {
    // The reminder text goes to exactly one of two helpers, which either link part of it or drop
    // its last line.
    StringBuilder builder = new StringBuilder(getString(R.string.bind_bank_card_reminder));
    if (entry.isBankCardApplyShown()) {
      // 如果显示了“申请银行卡”项, 则给提示中的链接文字加上点击事件.
      linkReminderText(builder);
    } else {
      // 否则, 去掉提示的最后一行.
      trimReminder(builder);
    }
  }

  private void linkReminderText(StringBuilder msg) {
    // 1, Find the link target.
    // 2, Bind actions to activate links.
    String target = getString(R.string.bind_bank_card_reminder_link_text);
    int start = msg.indexOf(target);
    int end = start + target.length();
    // The link is applied only if the link text is found and at least one character follows it;
    // otherwise the reminder view keeps its layout text.
    if (start < 0 || end >= msg.length()) {
      return;
    }
    SpannableString content = new SpannableString(msg);
    content.setSpan(new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        String url = DriverConstants.applyBankCardUrl;
        // Opens the apply-card page in the in-app web screen.
        CarOwnersWebActivity.start(context, url);
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // The link is drawn in the given color without an underline.
        ds.setUnderlineText(false);
        ds.setColor(getResources().getColor(R.color.cor1e82e6));
      }
    }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    tvBankCardReminder.setText(content);
    tvBankCardReminder.setMovementMethod(LinkMovementMethod.getInstance());
  }

  /**
   * 未显示"申请银行卡"项时，移除提示的最后一行。
   *
   * @param msg 提示信息
   */
  private void trimReminder(StringBuilder msg) {
    int index = msg.lastIndexOf("\n");
    // No newline, or a newline at position 0, leaves the view's layout text unchanged. Example:
    // "A\nB" has its newline at 1, so "\nB" is deleted and "A" is shown.
    if (index <= 0 || index >= msg.length()) {
      return;
    }
    msg.delete(index, msg.length());
    tvBankCardReminder.setText(msg.toString());
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @OnClick({R.id.btn_confirm, R.id.ll_bank_list, R.id.btn_clear, R.id.et_bank_card_number})
  protected void onViewClicked(View view) {
    int vId = view.getId();
    if (vId == R.id.btn_confirm) {
      submit();
    } else if (vId == R.id.ll_bank_list) {
      BankListActivity.start(this);
    } else if (vId == R.id.btn_clear) {
      // Clearing the text also makes the watcher see an empty field, which resets the bank as
      // well.
      etBankCardNumber.getEditableText().clear();
      resetBankInfo();
    } else if (vId == R.id.et_bank_card_number) {
      // 点击输入框时显示光标
      etBankCardNumber.setCursorVisible(true);
      if (etBankCardNumber.length() > 0) {
        ivBtnClear.setVisibility(View.VISIBLE);
      }
    }
  }

  private void parseIntent() {
    Intent intent = getIntent();
    if (intent == null) {
      return;
    }
    Serializable s = intent.getSerializableExtra("bko");
    // An extra of another type is ignored, leaving options null so that onCreate finishes.
    if (s != null && s instanceof Options) {
      options = (Options) s;
    }
  }

  /**
   * Rebind account info. Actually they are all generated
   * from the card input which is valid.
   *
   * @param creditCard The card number digits
   */
  private void queryBankByCard(final String creditCard) {
    BankCardService.getInstance().checkBankCardSupport(creditCard, new Callback2<BankInfo>() {
      @Override
      public void onSuccess(BankInfo data, String msg) {
        // Drops stale answers: if the field's digits no longer equal the number that was queried,
        // nothing changes. Example: "622848" is queried, the user types a seventh digit, and that
        // reply is ignored.
        if (!creditCard.equals(digitsOnly(etBankCardNumber.getText()))) {
          return;
        }
        bindingInProgress = true;
        bankName = data.getBank();
        bankCode = data.getBank_code();
        // The icon and name are reloaded only when the bank name differs from the one shown.
        if (!bankName.equals(tvBankName.getText().toString())) {
          loadBankIcon(data.getBank_icon());
          tvBankName.setText(bankName);
          tvFailMsg.setVisibility(View.INVISIBLE);
        }

        // The field's length includes the inserted spaces and must be at least 19.
        if (etBankCardNumber.length() >= 19) {
          enableConfirm();
        }
      }

      @Override
      public void onError(String errMsg) {
        if (!creditCard.equals(digitsOnly(etBankCardNumber.getText()))) {
          return;
        }
        resetBankInfo();
        // A null message leaves bindingInProgress false, so the next keystroke queries again. A
        // message sets it true, which stops further lookups until the prefix changes, and the
        // shown failure text keeps the confirm button off.
        if (errMsg != null) {
          bindingInProgress = true;
          tvFailMsg.setVisibility(View.VISIBLE);
          tvFailMsg.setText(errMsg);
        }
      }
    });
  }

  /**
   * Account information will be reset if the card number is changed or invalid.
   */
  private void resetBankInfo() {
    bindingInProgress = false;
    bankName = null;
    bankCode = null;
    tvBankName.setText(getString(R.string.bind_bank_name_default));
    // Depends on options.accountInfo, which onCreate guarantees before any input is handled.
    loadBankIcon(options.accountInfo.getDefaultBankIcon());
    disableConfirm();
    tvFailMsg.setVisibility(View.INVISIBLE);
  }

  private void bindCard(String bankName, String bankCode, String cardNumber) {
    LoadingDialogHelper.showLoading(context);
    BankCardService.getInstance().bindBankCard(bankName, bankCode, cardNumber, new Callback2<Integer>() {
      @Override
      public void onSuccess(Integer entity, String msg) {
        LoadingDialogHelper.dismissLoading();
        // Hands RESULT_OK back to the caller that used start.
        setResult(RESULT_OK);
        finish();
      }

      @Override
      public void onError(String errMsg) {
        LoadingDialogHelper.dismissLoading();
        if (context != null && !destroyed) {
          ToastUtils.showShort(context, errMsg);
        }
      }
    });
  }

  private void submit() {
    // A bank must be resolved, by prefill or lookup, before the number is even checked.
    if (TextUtils.isEmpty(bankName) || TextUtils.isEmpty(bankCode)) {
      showToast(R.string.bind_bank_card_msg_bank_unselected);
      return;
    }
    String cardNumber = etBankCardNumber.getText().toString();
    if (TextUtils.isEmpty(cardNumber)) {
      showToast(R.string.bind_bank_card_msg_number_empty);
      return;
    }
    // Spaces from the formatting are removed before validation and sending.
    cardNumber = cardNumber.trim().replace(" ", "");
    boolean isValid = PhoneUtils.isBankCardNumber(cardNumber);
    if (!isValid) {
      showToast(R.string.bind_bank_card_msg_number_format_error);
      return;
    }
    bindCard(bankName, bankCode, cardNumber);
  }

  private void loadBankIcon(String imageUrl) {
    if (TextUtils.isEmpty(imageUrl)) {
      return;
    }
    // isDestroyed exists only from API 17, and Glide rejects loads for a destroyed activity.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
      return;
    }
    if (isFinishing()) {
      return;
    }
    // Placeholder and error both fall back to the default bank drawable.
    Glide.with(this).load(imageUrl).asBitmap()
        .placeholder(R.drawable.ic_bank_default)
        .error(R.drawable.ic_bank_default)
        .into(ivBankIcon);
  }

  private void disableConfirm() {
    // Enabled and clickable are always switched together.
    btnConfirm.setEnabled(false);
    btnConfirm.setClickable(false);
  }

  private void enableConfirm() {
    btnConfirm.setClickable(true);
    btnConfirm.setEnabled(true);
  }

  private String digitsOnly(CharSequence input) {
    // Example: "6222 0212" becomes "62220212".
    return input.toString().replaceAll("[^0-9]", "");
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // The focus is taken before dispatch. The keyboard is hidden only when a touch ends outside
    // the focused EditText, after its raw coordinates are converted into that view's parent
    // coordinates.
    View v = getCurrentFocus();
    boolean ret = super.dispatchTouchEvent(event);
    if (v instanceof EditText) {
      View w = getCurrentFocus();
      int scrcoords[] = new int[2];
      w.getLocationOnScreen(scrcoords);
      float x = event.getRawX() + w.getLeft() - scrcoords[0];
      float y = event.getRawY() + w.getTop() - scrcoords[1];
      if (event.getAction() == MotionEvent.ACTION_UP &&
          (x < w.getLeft() || x >= w.getRight() || y < w.getTop() ||
              y > w.getBottom())) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
      }
    }
    return ret;
  }

  class CardNumberWatcher implements TextWatcher {
    /**
     * The digits last sent for lookup; isSameBin cuts it down to its first six.
     */
    private String previousText = "";
    /**
     * The formatted length after the last reformat, used to tell growth from shrinking when
     * placing the cursor.
     */
    private int previousLength = 0;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      if (s.length() > 0) {
        String text = digitsOnly(s.toString());
        final int length = text.length();
        if (length > 0) {
          ivBtnClear.setVisibility(View.VISIBLE);
        }

        // While a bank is held, fewer than 6 digits or a new 6-digit prefix drops it. Since this
        // clears bindingInProgress, the check below then queries the new prefix in the same call.
        if (bindingInProgress) {
          if (length < 6) {
            resetBankInfo();
          } else if (length >= 6) {
            if (!isSameBin(text.substring(0, 6))) {
              resetBankInfo();
            }
          }
        }
        // Until a lookup succeeds or fails with a message, every change with at least 6 digits
        // sends a new query.
        if (length >= 6 && !bindingInProgress) {
          queryBankByCard(text);
          previousText = text;
        }
        // Confirm turns on only for 16 or more digits, with a bank known and no failure text
        // shown; otherwise it turns off.
        if (length >= 16 && bindingInProgress && !tvFailMsg.isShown()) {
          enableConfirm();
        } else {
          disableConfirm();
        }

        reformatNumber(text);
      } else {
        previousText = "";
        previousLength = 0;
        ivBtnClear.setVisibility(View.INVISIBLE);
        resetBankInfo();
      }
    }

    /**
     * Reformat the card number with
     * {@link PhoneUtils#formatCardNumber(CharSequence)}.
     * <p>
     *
     * @param text Could be wholly digits, or digits with spaces.
     */
    private void reformatNumber(String text) {
      final String formattedNumber = PhoneUtils.formatCardNumber(text);
      int selectionStart = etBankCardNumber.getSelectionStart();
      // The listener is detached so that the setText below does not call afterTextChanged again.
      etBankCardNumber.removeTextChangedListener(this);
      etBankCardNumber.setText(formattedNumber);

      final int length = formattedNumber.length();
      if (selectionStart != length) {
        // A cursor at a multiple of 5 sits where a space was inserted or removed, so it is moved
        // one step along. Example: after "1234", typing 5 gives "12345" with the cursor at 5. The
        // formatted length becomes 6, up from 4, so the cursor moves to 6.
        if (selectionStart > 0 && selectionStart % 5 == 0) {
          if (length > previousLength) {
            selectionStart += 1;
          } else if (length < previousLength) {
            selectionStart -= 1;
          }
        }
        etBankCardNumber.setSelection(selectionStart);
      } else {
        // A cursor already at the end stays at the end of the new text.
        etBankCardNumber.setSelection(length);
      }

      etBankCardNumber.addTextChangedListener(this);
      previousLength = length;
    }

    /**
     * Compare the card bin with the previously queried one.
     *
     * @param bin The first digits of card without spaces.
     * @return Return true if they are the same bin, false otherwise.
     */
    private boolean isSameBin(String bin) {
      // Nothing queried yet or an empty prefix counts as a different prefix, which makes the
      // caller reset.
      if (TextUtils.isEmpty(bin) || TextUtils.isEmpty(previousText)) {
        return false;
      }
      if (previousText.length() > 6) {
        // The shortened prefix is stored back, so later comparisons use it too.
        previousText = previousText.substring(0, 6);
      }
      if (bin.length() > 6) {
        bin = bin.substring(0, 6);
      }
      return previousText.equals(bin);
    }
  }

  /**
   * Serialized into the "bko" extra by start; accountInfo must be set or the screen closes at
   * once.
   */
  public static class Options extends BaseActivity.BaseOptions {
    private static final long serialVersionUID = -3185257038440093713L;

    MyAccountEntry accountInfo;

    public Options setAccountInfo(MyAccountEntry accountInfo) {
      this.accountInfo = accountInfo;
      return this;
    }
  }
}
