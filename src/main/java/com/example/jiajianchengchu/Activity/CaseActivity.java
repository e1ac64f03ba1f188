/*
 * Shows the saved cases, each a named snapshot of Variables.channelDataMap, in a portrait list and
 * lets the user load, add or delete them. Every change goes through SqliteUtil. Each add or delete
 * is followed by Case_Read_CaseName and then notifyDataSetChanged, and the adapter takes its rows
 * straight from Variables.caseNameList. Picking a row reads that case's JSON, decodes it with Gson
 * into a CaseDataBean and replaces the shared channel map before the screen closes. Adding
 * serializes the current shared map under the typed name, and a name already in the list is
 * refused with a toast.
 */
package com.example.jiajianchengchu.Activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.jiajianchengchu.Data.CaseDataBean;
import com.example.jiajianchengchu.Data.SqliteUtil;
import com.example.jiajianchengchu.Data.Variables;
import com.example.jiajianchengchu.R;
import com.example.jiajianchengchu.Util.ToastUtil;
import com.example.jiajianchengchu.View.DialogEdit;
import com.google.gson.Gson;

/****
 * 案例界面
 */

public class CaseActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageButton btnBack;//返回键
    private TextView btnAdd;//添加案例
    private ListView lvCaseList;//案例列表
    /**
     * Holds no list of its own; its row count and row texts come from Variables.caseNameList each
     * time the list is drawn.
     */
    private MyCaseList mCaseAdapter;//案例列表适配器
    /**
     * Stays null until the add button is first pressed and is kept after cancel, which is why
     * onKeyUp and onDestroy both check it.
     */
    private DialogEdit caseDialog;//输入框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        init_ui();
    }

    private void init_ui() {
        btnBack = findViewById(R.id.case_btn_back);
        btnBack.setOnClickListener(this);
        btnAdd = findViewById(R.id.case_btn_add);
        btnAdd.setOnClickListener(this);
        lvCaseList = findViewById(R.id.lv_case_list);
        mCaseAdapter = new MyCaseList(this);
        lvCaseList.setAdapter(mCaseAdapter);

        //点击案例自动加载配置
        lvCaseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Gson gson = new Gson();
                // The row position indexes Variables.caseNameList, the same list the adapter
                // draws, so the name read here is the one shown in the tapped row.
                String channelDataList = SqliteUtil.Case_Read_CaseData(CaseActivity.this, Variables.caseNameList.get(position));
                CaseDataBean caseDataBean = gson.fromJson(channelDataList,CaseDataBean.class);
                // Replaces the shared map reference outright instead of merging, so any channel
                // missing from the saved case is absent after loading.
                Variables.channelDataMap = caseDataBean.getChannelDataMap();
                back();
            }
        });

        // The same read-then-notify pair runs here at start and again after every add or delete,
        // so rows are always redrawn after the names are read.
        SqliteUtil.Case_Read_CaseName(CaseActivity.this);
        mCaseAdapter.notifyDataSetChanged();
    }

    private void add_case(){
        caseDialog=new DialogEdit(CaseActivity.this,getString(R.string.new_case),6);
        caseDialog.setBtnOkClickListener(new DialogEdit.onBtnOkClickListener() {
            @Override
            public void onOkClick(int num) {
                // The duplicate check is an exact string match against the names currently listed;
                // a taken name leaves the dialog open and only shows a toast.
                if (!Variables.caseNameList.contains(caseDialog.getInput()))
                {
                    Gson gson = new Gson();
                    CaseDataBean caseDataBean = new CaseDataBean(Variables.channelDataMap);
                    // Stores the channel map as it stands at this moment, so the case holds
                    // whatever channels are loaded when OK is pressed.
                    SqliteUtil.Case_Add(CaseActivity.this,"", caseDialog.getInput(), gson.toJson(caseDataBean));
                    SqliteUtil.Case_Read_CaseName(CaseActivity.this);
                    mCaseAdapter.notifyDataSetChanged();
                    // The dialog closes only after a successful add, never on a rejected name.
                    caseDialog.cancel();
                }
                else
                    ToastUtil.Toast(CaseActivity.this,getString(R.string.case_name_is_repair));
            }
        });
        caseDialog.setBtnExitClickListener(new DialogEdit.onBtnExitClickListener() {
            @Override
            public void onExitClick() {
                caseDialog.cancel();
            }
        });
        caseDialog.show();
    }

    private void back(){
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.case_btn_back:
                back();
                break;
            case R.id.case_btn_add:
                add_case();
                break;
        }
    }

    /****
     * 返回
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK) {
            // caseDialog stays set after cancel, so only a dialog still showing is cancelled here;
            // otherwise back() leaves the screen.
            if(caseDialog!=null&&caseDialog.isShowing())
                caseDialog.cancel();
            else
                back();//返回主界面
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Cancels a dialog still attached when the activity is destroyed, so its window does not
        // outlive the activity.
        if(caseDialog!=null)
            caseDialog.cancel();
        super.onDestroy();
    }

    private class MyCaseList extends BaseAdapter {
        private LayoutInflater mInflater;
        private MyCaseList(Context context){
            mInflater = LayoutInflater.from(context.getApplicationContext());
        }
        @Override
        public int getCount() {
            return Variables.caseNameList.size();
        }
        @Override
        public Object getItem(int position) {
            // Returns the position, not the case name; code that needs the name reads
            // Variables.caseNameList.
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null){
                convertView = mInflater.inflate(R.layout.listview_case,null);
                holder = new ViewHolder();
                holder.tvName = convertView.findViewById(R.id.lv_case_name);
                holder.tvDelete = convertView.findViewById(R.id.lv_case_delete);
                convertView.setTag(holder);
                // The current position is written to the name view on every bind, in both
                // branches, because a recycled row must carry the index of the item it now shows.
                holder.tvName.setTag(position);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
                holder.tvName.setTag(position);
            }
            // Example: binding position 2 sets the tag to 2, so the row shows caseNameList.get(2).
            holder.tvName.setText(Variables.caseNameList.get((Integer) holder.tvName.getTag()));
            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is read when tapped, not when bound, so the row deletes the name it
                    // currently shows; the names are then re-read and the list redrawn.
                    SqliteUtil.Case_Delete(CaseActivity.this, Variables.caseNameList.get((Integer) holder.tvName.getTag()));
                    SqliteUtil.Case_Read_CaseName(CaseActivity.this);
                    mCaseAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }
    private final class ViewHolder{
        private TextView tvName;
        private TextView tvDelete;
    }
}
