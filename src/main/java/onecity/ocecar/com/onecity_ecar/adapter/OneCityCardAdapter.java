/*
 * Lists a user's track cards followed by the security devices from the GetSecurityBean value list,
 * each kind with its own row layout. getItemViewType picks a row's type and also refreshes the
 * offset fields that getView and initVH use to map a list position to a track card or a value-list
 * entry. Every view and delete icon that getView binds is appended to the views and ivDeletes
 * lists, which the public delete-visibility and animation methods then walk. A tap on a delete
 * icon opens a confirmation dialog, and only its confirm button forwards the type and MAC to
 * IvDeleteInterface. A tap on a track card's alarm label goes straight to ClearDangerForPolice.
 */
package onecity.ocecar.com.onecity_ecar.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import onecity.ocecar.com.onecity_ecar.ConfigDebugUtils.DebugerUtils;
import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.model.bean.AllOneCityCardBean;
import onecity.ocecar.com.onecity_ecar.model.bean.GetSecurityBean;
import onecity.ocecar.com.onecity_ecar.view.MerchantsDialog;
import onecity.ocecar.com.onecity_ecar.view.activity.ChangeOneCityCardNickNameActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.SubmitPhotosActivity;
import onecity.ocecar.com.onecity_ecar.view.widget.ElectricityView;

public class OneCityCardAdapter extends BaseAdapter {

    /**
     * A field rather than a local because getItemViewType stores its answer here before returning
     * it, so the field holds the type of the last position asked about.
     */
    int type = 0;//0: track card, 1: avoid lost card, 2/3: security device
    //第一个类型为满足启动轨迹设备的数量
    int trackSize;
    //第二个类型为满足防丢标签的数量
    int avoidLostCardSize;
    /**
     * Stays 0 in getItemViewType, as does avoidLostCardSize, so every offset past the track cards
     * reduces to trackSize alone.
     */
    int railCardSize;
    /**
     * Size of the security device value list, or 0 when the bean or its list is null;
     * getItemViewType sets it on every call.
     */
    int yanganSize;
    /**
     * Holds only the animator started last; statrAnim overwrites it for each collected view.
     */
    ObjectAnimator animator;

    AllOneCityCardBean.DataBean dataBean;
    IvDeleteInterface ivDeleteInterface;
    Context mContext;
    /**
     * Only ever turns delete icons on during binding; hiding them again is left to
     * setIvDeleteGone.
     */
    public boolean showDelete = false;
    /**
     * Gets every view returned by getView, so a recycled view is added again on each bind;
     * statrAnim and stopAnim walk this list.
     */
    List<View> views;

    /**
     * Collects each delete icon as it is bound, so the visibility toggles reach every icon bound
     * so far, including repeats from recycled rows.
     */
    List<ImageView> ivDeletes;
    private MerchantsDialog dialog;

    ClearDangerForPolice clearDangerForPolice;
    public void setIvDeleteInterface(IvDeleteInterface ivDeleteInterface) {
        this.ivDeleteInterface = ivDeleteInterface;
    }

    public void setClearDangerForPolice(ClearDangerForPolice clearDangerForPolice) {
        this.clearDangerForPolice = clearDangerForPolice;
    }

    /**
     * Supplies the security device rows; a null bean or null value list leaves only track card
     * rows.
     */
    public GetSecurityBean getYgInfoBean;
    /**
     * Static, so one flag is shared by all instances; it lets only the first security row bound
     * after construction show its section title.
     */
    public static boolean istrue=true;

    /**
     * Resets the shared title flag so that a new adapter shows the security section title again.
     */
    public OneCityCardAdapter(Context context, AllOneCityCardBean.DataBean dataBean, GetSecurityBean getYgInfoBeans) {
        this.dataBean = dataBean;
        mContext = context;
        this.getYgInfoBean = getYgInfoBeans;
        views = new ArrayList<>();
        ivDeletes = new ArrayList<>();
        istrue=true;
    }

    /**
     * The track card list must be non-null whenever dataBean is set, since size() is called on it
     * directly. With a non-null value list the count is the security devices plus tranceCards, and
     * initVH indexes into the value list for those extra rows.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (dataBean != null) {
        	DebugerUtils.debug("----55-------"+getYgInfoBean);
            if (getYgInfoBean != null) {
                    if (getYgInfoBean.getValue() != null) {
                        // Example: 2 track cards and 3 security devices give a count of 5, with
                        // positions 2 to 4 being the devices.
                        count = count + getYgInfoBean.getValue().size() + dataBean.getTranceCards().size();
                    }else {
                        count = count + dataBean.getTranceCards().size();
                    }
                DebugerUtils.debug("adapter-----------size:"+count);
            } else {
                count = count + dataBean.getTranceCards().size() ;
            }
        }
        return count;
    }

    /**
     * Shows every delete icon collected so far; rows bound later pick up the state through
     * showDelete instead.
     */
    public void setIvDeleteVisible() {
        Log.i("yhongm", "mainmap delete visible");
        for (ImageView iv : ivDeletes) {
            iv.setVisibility(View.VISIBLE);
        }
    }

    public void setIvDeleteGone() {
        for (ImageView iv : ivDeletes) {
            iv.setVisibility(View.GONE);
        }
    }

    /**
     * Evaluated only when a track row is inflated, so a recycled track view keeps the title
     * visibility it was given when it was created.
     */
    boolean isHonwai=true;//only the first track item shows its title

    @Override
    public Object getItem(int position) {
        // Only track card positions return a bean; security device positions and a null dataBean
        // give null.
        Object object = null;
        if (dataBean != null) {
            if (position < dataBean.getTranceCards().size()) {
                Log.i("adapter", "item1");
                object = dataBean.getTranceCards().get(position);
            }
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, since nothing here relies on stable ids.
        return 0;
    }

    /**
     * Recomputes the offsets on every call and stores them in fields that initVH reads. Positions
     * past the track cards are the security devices of the value list, type 2.
     */
    @Override
    public int getItemViewType(int position) {
        // Needs dataBean and its track card list to be non-null, since both are dereferenced
        // without a check.
        trackSize = dataBean.getTranceCards().size();
        avoidLostCardSize = 0;
        railCardSize = 0;
        if (getYgInfoBean != null) {
            if (getYgInfoBean.getValue() != null) {
                yanganSize = getYgInfoBean.getValue().size();
            }else {
            	yanganSize=0;
            }
        } else  {
        	yanganSize=0;
        }

        // With avoidLostCardSize and railCardSize both set to 0 above, positions below trackSize
        // give type 0 and the next yanganSize positions give type 2. Example: trackSize 2 and
        // yanganSize 3 map positions 0–1 to 0 and 2–4 to 2.
        if (position < trackSize) {//跟踪卡类型
            type = 0;
        } else if (position >= trackSize && position < trackSize + avoidLostCardSize) {//防丢标签类型
            type = 1;
        } else if ( position >= trackSize + avoidLostCardSize && position < trackSize + avoidLostCardSize + railCardSize) {
            type = 0;
        } else if (position >= trackSize + avoidLostCardSize + railCardSize && position < trackSize + avoidLostCardSize + railCardSize + yanganSize) {
            type = 2;
        } else if (position >= trackSize + avoidLostCardSize + railCardSize && position < trackSize + avoidLostCardSize + railCardSize + yanganSize) {
            type = 3;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Covers types 0, 1 and 2 as returned by getItemViewType, so ListView keeps a separate
        // recycle pool for each layout.
        return 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        TrackViewHolder trackViewHolder = null;
        AvoisLostViewHolder avoisLostViewHolder = null;
        // Must run before any use of initVH, because this call refreshes the trackSize and
        // yanganSize fields that initVH subtracts from the position.
        int type = getItemViewType(position);
        if (convertView == null) {
            if (type == 0) {
                trackViewHolder = new TrackViewHolder();
                convertView = View.inflate(mContext, R.layout.device_track_listview, null);
                trackViewHolder.tvNickName = convertView.findViewById(R.id.device_track_tv_nickname);
                trackViewHolder.tvMac = convertView.findViewById(R.id.device_track_tv_mac);
                trackViewHolder.tvFanfdiutile= convertView.findViewById(R.id.fd_title);
                trackViewHolder.evElec = convertView.findViewById(R.id.device_track_ev_electricity);
                trackViewHolder.ivDelete = convertView.findViewById(R.id.device_track_iv_delete);
                trackViewHolder.ivChangeNickName= convertView.findViewById(R.id.device_track_iv_changnickname);
                trackViewHolder.rlPhotos = convertView.findViewById(R.id.device_track_rl_photos);
                //甩给警查询定义
                trackViewHolder.textViewforClearPolice= convertView.findViewById(R.id.clearforpolice);

                DebugerUtils.debug("--------------181" + position + "," +
                        dataBean.getTranceCards().get(position).getIsWarning());
                // Sets the alarm label's first visibility while inflating; it is set again further
                // down on every bind.
                int isWarning = dataBean.getTranceCards().get(position).getIsWarning();
                if (isWarning == 0) {
                    DebugerUtils.debug("--------------174" + position + "," + dataBean.getTranceCards().get(position).getIsWarning());
                    trackViewHolder.textViewforClearPolice.setVisibility(View.GONE);
                } else if (1 == isWarning) {
                    DebugerUtils.debug("--------------177" + position + "," + dataBean.getTranceCards().get(position).getIsWarning());
                    trackViewHolder.textViewforClearPolice.setVisibility(View.VISIBLE);
                }

                // The first track row inflated by this adapter shows the section header and clears
                // the flag, so later inflated track rows hide it.
                if(isHonwai){
                    isHonwai=false;
                    trackViewHolder.tvFanfdiutile.setVisibility(View.VISIBLE);
                }else {
                    trackViewHolder.tvFanfdiutile.setVisibility(View.GONE);
                }
                convertView.setTag(trackViewHolder);
            } else if (type == 1) {
                avoisLostViewHolder = new AvoisLostViewHolder();
                convertView = View.inflate(mContext, R.layout.device_avoidlost_listview, null);
                avoisLostViewHolder.evObjectElec = convertView.findViewById(R.id.device_avoidlost_ev_object_elec);
                avoisLostViewHolder.evPeopleElec = convertView.findViewById(R.id.device_avoidlost_ev_people_elec);
                avoisLostViewHolder.tvObjectNickName = convertView.findViewById(R.id.device_avoidlost_tv_object_nickname);
                avoisLostViewHolder.tvPeopleNickName = convertView.findViewById(R.id.device_avoidlost_tv_people_nickname);
                avoisLostViewHolder.ivDelete = convertView.findViewById(R.id.device_avoidlost_iv_delete);
                avoisLostViewHolder.ivChangeMonNickName = convertView.findViewById(R.id.device_avoidlost_iv_changmothernickname);
                avoisLostViewHolder.ivChangeSonNickName = convertView.findViewById(R.id.device_avoidlost_iv_changsunnickname);
                avoisLostViewHolder.rlPhotos = convertView.findViewById(R.id.device_avoidlost_rl_photos);
                convertView.setTag(avoisLostViewHolder);
            } else if (type == 2) {
                    convertView=View.inflate(mContext,R.layout.shebei_item,null);
                    // The holder is only created here; its fields are filled by the initVH call
                    // further down in getView.
                    convertView.setTag(new VHolder(convertView));
            } else   if (type == 3) {
                    convertView=View.inflate(mContext,R.layout.shebei_item,null);
                    convertView.setTag(new VHolder(convertView));
            }
        } else {
            if (type == 0) {
                trackViewHolder = (TrackViewHolder) convertView.getTag();
            } else if (type == 1) {
                avoisLostViewHolder = (AvoisLostViewHolder) convertView.getTag();
            } else if (type == 2) {
                VHolder vHolder = (VHolder) convertView.getTag();
                // Fills the recycled holder for the new position; the type 2 branch below also
                // calls initVH for the same holder.
                initVH(vHolder,position);
            }  else if (type == 3) {
                VHolder vHolder = (VHolder) convertView.getTag();
                initVH( vHolder,position);
            }
        }

        if (type == 0) {
            if (position < dataBean.getTranceCards().size()) {
                // Captured as final so that the click listeners act on the card this row was bound
                // to, even after the view is recycled.
                final AllOneCityCardBean.DataBean.TranceCardsBean bean = dataBean.getTranceCards().get(position);
                trackViewHolder.tvNickName.setText(bean.getNickName());
                trackViewHolder.tvMac.setText(bean.getMac());
                //修改设备昵称
                trackViewHolder.tvNickName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //修改设备别名
                        Intent i = new Intent(mContext, ChangeOneCityCardNickNameActivity.class);
                        // The nickname screen receives the current nickname, the MAC and the card
                        // type as extras.
                        i.putExtra("nickname", bean.getNickName());
                        i.putExtra("mac", bean.getMac());
                        Log.i("change:", "type11:" + bean.getType());
                        i.putExtra("type", bean.getType());//给设备设置别名
                        mContext.startActivity(i);
                    }
                });
                trackViewHolder.rlPhotos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //查看追踪卡图片
                        Intent intentget = new Intent(mContext, SubmitPhotosActivity.class);
                        intentget.putExtra(SubmitPhotosActivity.MAC_ADDRESS, bean.getMac());//获取mac地址
                        // Opens the photo screen for this card's MAC with hasSubmit set to false.
                        intentget.putExtra("hasSubmit", false);
                        mContext.startActivity(intentget);
                    }
                });
                //甩给警查询定义
                // clearDangerForPolice is called without a null check, so it must be set before
                // the user can tap this label. Type 0 marks a track card.
                trackViewHolder.textViewforClearPolice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearDangerForPolice.clearPoliceInFo(0,bean.getMac());
                    }
                });
                // Hands the battery level to the custom ElectricityView for drawing.
                trackViewHolder.evElec.setElec(bean.getLevel());
                trackViewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ivDeleteInterface != null) {
                            // Reads the warning state when the icon is tapped, so the dialog warns
                            // about an ongoing recovery if the card is in alarm (non-zero) at that
                            // moment.
                            int state = dataBean.getTranceCards().get(position).getIsWarning();
                            showdialog(0,bean.getMac(),"",state);
                            DebugerUtils.debug("----------------删除监听-----------226 ------onecitycardAdpter");
                        }
                    }
                });
                // Set again on every bind because a recycled view may still show the label from
                // the card it held before.
                if (dataBean.getTranceCards().get(position).getIsWarning() == 0) {
                    trackViewHolder.textViewforClearPolice.setVisibility(View.GONE);
                } else {
                    trackViewHolder.textViewforClearPolice.setVisibility(View.VISIBLE);
                }
                if (showDelete) {
                    trackViewHolder.ivDelete.setVisibility(View.VISIBLE);
                }
                // Appended even when it is hidden, so a later setIvDeleteVisible can show it.
                ivDeletes.add(trackViewHolder.ivDelete);
            }
        } else if (type == 1) {
            // With avoidLostCardSize at 0 this range is empty, so nothing runs for type 1.
            if (position >= dataBean.getTranceCards().size() && position < dataBean.getTranceCards().size() + avoidLostCardSize) {
                if (showDelete) {
                    avoisLostViewHolder.ivDelete.setVisibility(View.VISIBLE);
                }
                ivDeletes.add(avoisLostViewHolder.ivDelete);

            }
        } else if (type == 2) {
            DebugerUtils.debug("dfjkdsfjdklsfjdkslfdjsfdsfjdsf--------------------------------------");
            initVH((VHolder) convertView.getTag(),position);
        } else if (type == 3) {
            DebugerUtils.debug("dfjkdsfjdklsfjdkslfdjsfdsfjdsf--------------------------------------");

            }

        // Every returned view is recorded so statrAnim can animate it.
        shakeView(convertView);
        return convertView;

    }

    private void initVH(VHolder tag, final int position) {
        // The shared static flag makes only the first initVH call after construction show the
        // section header; every later call hides it.
        if (istrue) {
            istrue=false;
            DebugerUtils.debug("----------View.visible-------381-------");
            tag.tv_title.setVisibility(View.VISIBLE);
        } else {
            DebugerUtils.debug("----------View.GONE-------380--------");
            tag.tv_title.setVisibility(View.GONE);
        }

        // Index into the value list is the position minus the track cards. Example: with 2 track
        // cards, position 3 reads entry 1. The fetched type decides the label below.
        int type=getYgInfoBean.getValue().get(position-trackSize-avoidLostCardSize-railCardSize).getTypes();
        DebugerUtils.debug("-----type354----"+type);
        // Types 3, 2, 5 and 6 map to infrared, smoke, gas and carbon monoxide device labels; any
        // other type leaves the text the row already had.
        if (type== 3) {
            tag.shebeitype.setText("红外设备");
        }else if (type== 2) {
            tag.shebeitype.setText("烟感设备");
        }else if (type== 5) {
            tag.shebeitype.setText("燃气设备");
        }else if (type== 6) {
            tag.shebeitype.setText("一氧化碳设备");
        }
        tag.shebeinicke.setText(getYgInfoBean.getValue().get(position-trackSize-avoidLostCardSize-railCardSize).getNickName());
        tag.shebeiAddress.setText(getYgInfoBean.getValue().get(position-trackSize-avoidLostCardSize-railCardSize).getStreet());
        tag.shebeiMacAddress.setText(getYgInfoBean.getValue().get(position-trackSize-avoidLostCardSize-railCardSize).getNumber());
        tag.deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ivDeleteInterface != null) {
                    // A security device has no alarm state of its own, so the plain unbind
                    // warning shows.
                    showdialog(2,getYgInfoBean.getValue().get(position- dataBean.getTranceCards().size()).getNumber(),"",0);
                }
            }
        });
        if (showDelete) {
            tag.deleteImageView.setVisibility(View.VISIBLE);
        }
        // Added on every initVH call, so a row bound twice in one getView is listed twice.
        ivDeletes.add(tag.deleteImageView);
    }

    private void shakeView(View v) {
        views.add(v);
    }

    public void statrAnim() {
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            // Rocks each view through 0, 2, 0 and −2 degrees; CycleInterpolator(5) repeats that
            // shape five times within the 3000 ms duration, about 600 ms per wobble.
            animator = ObjectAnimator.ofFloat(v, "rotation", 0f, 2f, 0f, -2f);
            animator.setInterpolator(new CycleInterpolator(5));
            animator.setDuration(3000);
            // The repeat count stays at its default of 0, so each view wobbles through a single 3
            // s run per call.
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.start();
        }

    }

    public void stopAnim() {
        for (int j = 0; j < views.size(); j++) {
            View view = views.get(j);
            view.clearAnimation();
        }

    }

    /**
     * Holds the track row's widgets so that a recycled view is not searched with findViewById
     * again; it is stored as the view's tag.
     */
    public class TrackViewHolder {
        TextView tvNickName;
        TextView tvMac;
        TextView textViewforClearPolice;
        ElectricityView evElec;
        ImageView ivDelete;
        //追踪卡的图片
        RelativeLayout rlPhotos;
        ImageView ivChangeNickName;
        RelativeLayout tvFanfdiutile;
    }

    /**
     * Holds the widgets of the avoid-lost row layout, which this adapter only inflates for type 1.
     */
    public class AvoisLostViewHolder {
        TextView tvObjectNickName;
        TextView tvPeopleNickName;
        ElectricityView evObjectElec;
        ElectricityView evPeopleElec;
        ImageView ivDelete;
        RelativeLayout rlPhotos;
        ImageView ivChangeMonNickName;
        ImageView ivChangeSonNickName;
    }

    /**
     * Finds its widgets once in the constructor; initVH fills them and wires the delete icon.
     */
    public class VHolder {
        private TextView shebeitype;
        private TextView shebeinicke;
        private TextView shebeiAddress;
        private TextView shebeiMacAddress;
        private RelativeLayout tv_title;
        private ImageView deleteImageView;

        public VHolder(View view) {
            shebeitype = view.findViewById(R.id.shebei_avoidlost_tv_title);
            shebeinicke = view.findViewById(R.id.shebeinicke);
            shebeiAddress = view.findViewById(R.id.shebei_address);
            shebeiMacAddress = view.findViewById(R.id.shebei_mac_address);
            tv_title = view.findViewById(R.id.yg_title);
            deleteImageView = view.findViewById(R.id.device_track_igv_delete);
        }
    }

    /**
     * Gets 0 as the type for track cards, plus the card's MAC, when its alarm label is tapped.
     */
    public interface ClearDangerForPolice {
        void clearPoliceInFo(int type, String mac);
    }

    /**
     * Gets the row type (0 for a track card, 2 for a security device) and the identifier once the
     * user confirms the unbind.
     */
    public interface IvDeleteInterface {
        void address(int type,String mac,String addressNickName);
    }
    /**
     * Callers inside this class check that ivDeleteInterface is set before calling; the confirm
     * handler calls it without a check, so an outside caller must set it first. mac2 is not used.
     */
    public void showdialog(final int type, final String mac1, final String mac2, int state) {
        View view2 = LayoutInflater.from(mContext).inflate(R.layout.dialog_item, null);
        TextView textView = view2.findViewById(R.id.dialog_tv);
        // State 0 gives the plain unbind warning about lost data and alarm pushes; any other state
        // warns that a device being recovered can no longer be traced.
        if (state == 0){
            textView.setText("  解绑后可能会清空该设备下所有信息，收不到报警推送，确定解绑么？");}
        else {
            textView.setText("  您的设备正在追回中，解绑后将查询不到丢失车辆，确定要解绑么？");
        }
        dialog = new MerchantsDialog(mContext, view2, R.style.customDialog);
        // 设置确定
        dialog.setEnSureText("取消", R.id.tv_sure,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        DebugerUtils.debug(" start update-----2858----");
                    }
                });
        // 设置取消
        dialog.setCancelText("确定", R.id.tv_cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        ivDeleteInterface.address(type,mac1,"");
                        DebugerUtils.debug(" cancel update new version");
                    }
                });
        // Touching outside the dialog does not close it, so it only ends through one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
