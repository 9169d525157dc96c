/*
 * Three payment states, each with a numeric id (1 success, 2 failed, 3 processing) and a display
 * name read from string resources when the enum is initialised. newState maps a stored id back to
 * its constant, and success compares ids.
 */
package cn.m4399.recharge.model.order;

import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.recharge.toolkit.ResourceHelper;

public enum PayState {

    SUCCESS(1), FAILED(2), PROCESSING(3);

    private int id;
    private String name;

    /**
     * The name is resolved once, during enum class initialisation, so the resource helper must
     * already work the first time PayState is touched. The text is not looked up again afterwards.
     */
    PayState(int id) {
        this.id = id;

        switch (id) {
            case 1:
                name = ResourceHelper.getString("m4399_rec_refresh_pay_state_success");
                break;
            case 2:
                name = ResourceHelper.getString("m4399_rec_refresh_pay_state_failed");
                break;
            case 3:
                name = ResourceHelper.getString("m4399_rec_refresh_pay_state_processing");
                break;
            default:
                // Do nothing.
                break;
        }
    }

    private String getString(int resId) {
        return OperateCenterConfig.getConfig().getAppContext().getString(resId);
    }

    public boolean success() {
        return id == SUCCESS.getId();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static PayState newState(int id) {
        switch (id) {
            case 1:
                return SUCCESS;
            case 2:
                return FAILED;
            case 3:
                return PROCESSING;
            default:
                // Ids outside 1-3 yield null, so callers must handle a missing state.
                return null;
        }
    }

    @Override
    public String toString() {
        // Returns the localised resource text rather than the constant name, so string
        // concatenation shows, for example, the success text.
        return name;
    }
}
