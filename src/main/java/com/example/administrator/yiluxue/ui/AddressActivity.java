/*
 * Lists the user's delivery addresses and returns the tapped one to the caller with RESULT_OK.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.ApiClient;
import com.example.administrator.yiluxue.ui.entity.AddressInfo;
import com.example.administrator.yiluxue.utils.CryptoUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;

/**
 * 收货地址：点一项把它作为 data 返回
 */
public class AddressActivity extends ListScreenActivity {
    /**
     * Filled by onRequestSuccess. Row positions match its indexes because exactly one row is added
     * per entry, in the same order.
     */
    private List<AddressInfo.DataBean> dataList;

    @Event(value = R.id.lv_list, type = AdapterView.OnItemClickListener.class)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The extra holds the whole data entry, not the text shown in the row.
        Intent intent = new Intent();
        intent.putExtra("data", dataList.get(position));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams("http://api.sample.example/api/usersService.aspx");
        params.addParameter("action", "getdeliverylist");
        params.addParameter("guid", PrefsHelper.get("guid", ""));
        params.addParameter("uid", PrefsHelper.get("uid", ""));
        new ApiClient(this).request(this, "list_address", params);
    }

    @Override
    public void onRequestSuccess(String tag, Object result) {
        dataList = ((AddressInfo) result).getData();
        List<String> rows = new ArrayList<>();
        for (AddressInfo.DataBean bean : dataList) {
            // Each row shows the name, two spaces and the decrypted phone, then the decrypted
            // address on a new line. If either decryption throws, the row falls back to the name
            // alone, which still keeps one row per entry.
            try {
                rows.add(bean.getName() + "  " + CryptoUtil.decrypt(bean.getPhoneNum(), "YOUR_KEY") + "\n" + CryptoUtil.decrypt(bean.getAddress(), "YOUR_KEY"));
            } catch (Exception e) {
                rows.add(bean.getName());
            }
        }
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    protected String getTitleText() {
        return "收货地址";
    }
}
