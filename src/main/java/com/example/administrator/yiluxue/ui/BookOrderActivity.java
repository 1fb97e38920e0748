/*
 * Shows the books chosen on the previous screen, fills in a delivery address and submits them as
 * one order. initData reads the "data" list from the intent extras, shows it through the adapter
 * and asks the server for the address list. The "list_address" reply fills in the first address,
 * and an address picked in AddressActivity replaces it. Commit turns books into the order body and
 * posts it, and the "create_orderNumber" reply carries the order number, which goes with total to
 * SelectPayActivity. addressId stays null until one of the two address paths sets it.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.ApiClient;
import com.example.administrator.yiluxue.ui.adapter.BooksOrderAdapter;
import com.example.administrator.yiluxue.ui.entity.AddressInfo;
import com.example.administrator.yiluxue.ui.entity.BooksInfo;
import com.example.administrator.yiluxue.utils.CryptoUtil;
import com.example.administrator.yiluxue.utils.TitleBarHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_bookorder)
public class BookOrderActivity extends BaseActivity2 {

    @ViewInject(R.id.books_list)
    private ListView mBook_list;

    @ViewInject(R.id.tv_name)
    private TextView tv_name;

    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;

    @ViewInject(R.id.tv_address)
    private TextView tv_address;

    @ViewInject(R.id.inlude_boolorde_view)
    private LinearLayout includeView;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    private BooksOrderAdapter adapter;

    private ArrayList<BooksInfo.DataBean> books;

    /**
     * Reset to zero on every submit so repeated taps do not add up, then read again in
     * onRequestSuccess to pass on to the payment page.
     */
    private double total;// 总计；

    /**
     * Set either by the first entry of the address list reply or by the address returned from
     * AddressActivity, so whichever arrives last is the one sent.
     */
    private String addressId;// 地址id

    private String orderNumber;// 订单号

    @Event(type = View.OnClickListener.class, value = {R.id.btn_left, R.id.layout_select, R.id.btn_select, R.id.btn_commit})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.layout_select:
            case R.id.btn_select:
                // 跳转到地址列表页面
                Intent intent = new Intent(this, AddressActivity.class);
                // Request code 0; onActivityResult does not check it and reads the picked address
                // from the result's "data" extra.
                startActivityForResult(intent, 0);
                break;
            case R.id.btn_commit:
                // 提交订单
                submitOrder();
                break;
        }
    }

    /**
     * 提交订单
     */
    public void submitOrder() {
        // Each book becomes one JSON object in this array, which is sent as the strjson parameter.
        JSONArray jsonArray = new JSONArray();
        total = 0;

        try {
            // books is filled in initData, so submitting depends on the intent having carried a
            // "data" list.
            for (int i = 0; i < books.size(); i++) {
                BooksInfo.DataBean book = books.get(i);
                JSONObject obj = new JSONObject();
                obj.put("cid", "0");
                obj.put("eid", "0");
                obj.put("bid", book.getT_id());
                obj.put("bcount", book.getShopCount());
                obj.put("subtotal", "" + book.getT_price());
                jsonArray.put(obj);
                // The line amount is price times count, e.g. 2 copies at 35.5 add 71.0.
                total += book.getT_price() * book.getShopCount();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A fixed 12 is added after the loop, so the example above gives 83.0, and this same
        // figure is sent to the server and later to the payment page.
        total += 12;
        RequestParams params = new RequestParams("https://api.sample.example/api/Orders/AddCourseOrders");
        params.addParameter("action", "ordersadd");
        params.addParameter("guid", PrefsHelper.get("guid", ""));
        params.addParameter("uid", PrefsHelper.get("uid", ""));
        params.addParameter("total", total + "");
        params.addParameter("type", "6");
        params.addParameter("shipAdress", addressId);
        params.addParameter("strjson", jsonArray.toString());
        ApiClient client = new ApiClient(this);
        // The reply comes back to onRequestSuccess tagged "create_orderNumber".
        client.request(null, this, "create_orderNumber", params);
    }

    @Override
    public void onRequestSuccess(String type, Object result) {
        super.onRequestSuccess(type, result);
        // type is the tag given to ApiClient.request and tells the replies of this page apart.
        if (type.equals("create_orderNumber")) {
            orderNumber = (String) result;
            // 跳转到选择支付方式页面
            Intent intent = new Intent(this, SelectPayActivity.class);
            intent.putExtra("type", "6");
            intent.putExtra("total", total + "");
            intent.putExtra("order", orderNumber);
            ActivityNavigator.start(this,intent,true);
        } else if (type.equals("list_address")) {
            AddressInfo address = (AddressInfo) result;
            // An empty address list leaves addressId and the address views unchanged.
            if (address.getData().isEmpty()) return;
            addressId = address.getData().get(0).getId() + "";
            fillAddress(address.getData().get(0));
        }
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        // The extras must hold a serializable ArrayList under "data", which BooksActivity puts
        // there.
        books = (ArrayList<BooksInfo.DataBean>) bundle.getSerializable("data");
        // 请求数据
        requestAddressList();

        adapter = new BooksOrderAdapter(books, this);
        mBook_list.setAdapter(adapter);
    }

    @Override
    protected void initView() {
        // Binds the @ViewInject fields and @Event handlers, and the views stay null until this
        // runs.
        x.view().inject(this);

        tv_title.setText("提交订单");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bookorder;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        TitleBarHelper.getInstance().init(this, includeView);
    }

    /**
     * 填写地址信息
     */
    private void fillAddress(AddressInfo.DataBean data) {
        try {
            // Address and phone arrive encrypted and are decrypted with CryptoUtil before display,
            // while the name is shown as received.
            String address = CryptoUtil.decrypt(data.getAddress(), "YOUR_KEY");
            String tel = CryptoUtil.decrypt(data.getPhoneNum(), "YOUR_KEY");
            tv_address.setText(address);
            tv_phone.setText(tel);
            tv_name.setText(data.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求地址信息
     */
    private void requestAddressList() {
        RequestParams params = new RequestParams("http://api.sample.example/api/usersService.aspx");
        params.addParameter("action", "getdeliverylist");
        params.addParameter("guid", PrefsHelper.get("guid", ""));
        params.addParameter("uid", PrefsHelper.get("uid", ""));
        ApiClient client = new ApiClient(this);
        // The reply comes back as "list_address" with an AddressInfo result.
        client.request(this, "list_address", params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with a non-null "data" extra updates the address, and on RESULT_OK the
        // returned intent is expected to be non-null.
        if (resultCode == RESULT_OK && data.getExtras().getSerializable("data") != null) {
            AddressInfo.DataBean selectedAddress = (AddressInfo.DataBean) data.getExtras().getSerializable("data");
            if (selectedAddress != null) {
                addressId = selectedAddress.getId() + "";
                fillAddress(selectedAddress);
            }

        }
    }
}
