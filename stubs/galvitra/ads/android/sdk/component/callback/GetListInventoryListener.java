/* Stand-in for the ad SDK's inventory list callback. */
package galvitra.ads.android.sdk.component.callback;

import java.util.List;

import galvitra.ads.android.sdk.component.model.networkmodel.DataInventory;

public interface GetListInventoryListener {
    void getListInventoryIdSuccess(List<DataInventory> listInventory);

    /** The ad server answered with an error. */
    void getListInventoryIdError(int code, String message);

    /** The ad server could not be reached. */
    void getListInventoryIdFail();
}
