/*
 * Validates the custom amount typed into a NormalSupFragment's input field after each edit, and
 * uses it to drive the pay button, the suggested-card highlight and the order money.
 * afterTextChanged strips a leading zero and trims input longer than five characters. It then
 * checks the number against the SDK's minimum and maximum, and only an in-range value enables the
 * button and is pushed through updateMoney. The watcher reads and writes the fragment's fields
 * directly, so amountInput, payButton, paySdk and order must exist before any text change arrives.
 */
package cn.m4399.recharge.ui.fragment.concrete;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import cn.m4399.recharge.toolkit.ResourceHelper;
import cn.m4399.recharge.toolkit.StringUtils2;

class AmountTextWatcher implements TextWatcher {

    /**
     * Owning fragment; every piece of state this watcher reads or changes lives on it.
     */
    final NormalSupFragment fragment;

    AmountTextWatcher(NormalSupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    private int maxAmount() {
        return fragment.paySdk.getMaxAmount();
    }

    private int minAmount() {
        return fragment.paySdk.getMinAmount();
    }

    /**
     * Disables paying and shows the range message, with the current minimum and maximum filling
     * its two placeholders.
     */
    private void showAmountError() {
        fragment.payButton.setEnabled(false);
        Toast.makeText(fragment.getActivity(), fragment.getActivity().getApplicationContext()
                .getString(ResourceHelper.getStringId("m4399_rec_amount_error_formatter"),
                        minAmount(), maxAmount()), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Deleting from the Editable inside afterTextChanged fires this method again, so each
        // branch removes at most one character and the re-entry checks the shortened text; e.g.
        // "05" loses its zero and the next call runs the range check on "5".
        String amount = fragment.amountInput.getText().toString();

        // Empty input only disables the button, without any message.
        if (amount.length() == 0) {
            fragment.payButton.setEnabled(false);
        } else if (amount.startsWith("0")) {
            // don't let user enter first digit 0
            // 清除第一个0
            editable.delete(0, 1);
            // 当用户全部删除0后,提示充值金额错误超出范围
            if ("0".equals(amount))
                showAmountError();
        } else if (editable.length() > 5) {
            // don't let user enter more than 5 digits
            // 清除录入最后的一个
            editable.delete(editable.length() - 1, editable.length());
            Toast.makeText(fragment.getActivity(),
                    fragment.getActivity().getApplicationContext()
                            .getString(
                                    ResourceHelper
                                            .getStringId("m4399_rec_amount_error_formatter"),
                                    minAmount(), maxAmount()), Toast.LENGTH_SHORT).show();
        } else {
            // check the currently input is on click or not
            fragment.markSelected(amount);

            // Text that does not parse becomes -1 and is then judged by the same range check.
            int iAmount = StringUtils2.toInt(amount, -1);

            if (iAmount < minAmount() || iAmount > maxAmount()) {
                showAmountError();
            } else {
                // Only a changed amount is written to the order, so edits that leave the same text
                // cause no extra update.
                if (!amount.equals(fragment.order.getMoney())) {
                    fragment.updateMoney(amount);
                }
                fragment.payButton.setEnabled(true);
            }
        }
    }
}
