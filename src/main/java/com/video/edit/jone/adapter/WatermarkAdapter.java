/*
 * Offers eight watermark templates, each a row whose item type is its own layout id, and fills
 * their text with the current date, time and a cached location. Two paths drive redraws. A
 * main-thread handler fires near each minute boundary and refreshes the rows that show the clock,
 * while updateLocation stores a new fix in locationModel and refreshes the rows that read it. Row
 * positions are fixed by the order of the constructor's list, and the hard-coded indexes in both
 * paths depend on that order.
 */
package com.video.edit.jone.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.video.edit.jone.R;
import com.video.edit.jone.entity.WatermarkLocationModel;
import com.video.edit.jone.entity.WatermarkModel;

import kotlin.collections.CollectionsKt;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public final class WatermarkAdapter extends BaseMultiItemQuickAdapter<WatermarkModel, BaseViewHolder> {
    /**
     * convert reads it for rows 1, 2, 5 and 7, and only updateLocation writes to it.
     */
    private final WatermarkLocationModel locationModel = new WatermarkLocationModel();
    /**
     * One formatter is shared by all rows and its pattern is changed from case to case, so each
     * case in convert must apply its own pattern before formatting instead of relying on the
     * pattern left by the last one.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
    private final TickHandler tickHandler = new TickHandler();

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread, where notifyItemChanged
     * may be called.
     */
    private final class TickHandler extends Handler {
        TickHandler() {
            super(Looper.getMainLooper());
        }

        /**
         * Waits until the next whole minute: at 10:15:42 the delay is (60 - 42) * 1000 = 18000 ms,
         * so the message arrives at 10:16:00. At second 0 it waits a full minute.
         */
        public final void scheduleNextTick() {
            // 1分钟刷新一次
            sendEmptyMessageDelayed(0, (60 - Calendar.getInstance().get(Calendar.SECOND)) * 1000L);
        }

        @Override
        public void handleMessage(Message msg) {
            // Positions 3 and 5 hold item_watermark04 and item_watermark06, the rows that show
            // HH:mm.
            notifyItemChanged(3);
            notifyItemChanged(5);

            // Re-arms itself, so ticks continue every minute after the first until the list lets go
            // of the adapter.
            scheduleNextTick();
        }
    }

    public WatermarkAdapter() {
        super(CollectionsKt.arrayListOf(
                new WatermarkModel(R.layout.item_watermark01),
                new WatermarkModel(R.layout.item_watermark02),
                new WatermarkModel(R.layout.item_watermark03),
                new WatermarkModel(R.layout.item_watermark04),
                new WatermarkModel(R.layout.item_watermark05),
                new WatermarkModel(R.layout.item_watermark06),
                new WatermarkModel(R.layout.item_watermark07),
                new WatermarkModel(R.layout.item_watermark08)
        ));
        // Each type uses the layout with the same id, which is also the value convert switches on.
        addItemType(R.layout.item_watermark01, R.layout.item_watermark01);
        addItemType(R.layout.item_watermark02, R.layout.item_watermark02);
        addItemType(R.layout.item_watermark03, R.layout.item_watermark03);
        addItemType(R.layout.item_watermark04, R.layout.item_watermark04);
        addItemType(R.layout.item_watermark05, R.layout.item_watermark05);
        addItemType(R.layout.item_watermark06, R.layout.item_watermark06);
        addItemType(R.layout.item_watermark07, R.layout.item_watermark07);
        addItemType(R.layout.item_watermark08, R.layout.item_watermark08);

        // Ticks start when the adapter is constructed, before it is attached to a list.
        tickHandler.scheduleNextTick();
    }

    /**
     * Stops the per-minute refresh; the screen lets go of the adapter when it is destroyed.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Passing null clears every pending message, which ends the self-rearming chain. Only the
        // constructor starts the chain, so an adapter attached again receives no more ticks.
        tickHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Maps Calendar.DAY_OF_WEEK (1 = Sunday through 7 = Saturday) to the Chinese weekday name; 7,
     * and any value outside 1 to 6, falls to the default case.
     */
    private String weekdayName(int dayOfWeek) {
        switch (dayOfWeek) {
            case 1:
                return "星期日";
            case 2:
                return "星期一";
            case 3:
                return "星期二";
            case 4:
                return "星期三";
            case 5:
                return "星期四";
            case 6:
                return "星期五";
            default:
                return "星期六";
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, WatermarkModel item) {
        switch (item.getItemType()) {
            // item_watermark01 has no dynamic text, so its case binds nothing.
            case R.layout.item_watermark01:
                break;
            case R.layout.item_watermark02: {
                holder.setText(R.id.tv_item2, locationModel.getLatitude());
                holder.setText(R.id.tv_item4, locationModel.getLongitude());
                break;
            }
            case R.layout.item_watermark03:
                holder.setText(R.id.tv_item, locationModel.getProvince());
                break;
            case R.layout.item_watermark04: {
                Calendar calendar = Calendar.getInstance();
                dateFormat.applyPattern("HH:mm");
                holder.setText(R.id.tv_item1, dateFormat.format(calendar.getTime()));
                dateFormat.applyPattern("yyyy.MM.dd");
                holder.setText(R.id.tv_item2, dateFormat.format(calendar.getTime()));
                break;
            }
            case R.layout.item_watermark05: {
                Calendar calendar = Calendar.getInstance();
                // MONTH is zero-based, hence the +1. %02d pads to two digits, so March (2 + 1)
                // becomes "03". The one-element array is passed as the varargs.
                String month = String.format("%02d", Arrays.copyOf(new Object[]{calendar.get(Calendar.MONTH) + 1}, 1));
                holder.setText(R.id.tv_item1, month);
                holder.setText(R.id.tv_item2, String.valueOf(calendar.get(Calendar.YEAR)));
                month = String.format("%02d", Arrays.copyOf(new Object[]{calendar.get(Calendar.DAY_OF_MONTH)}, 1));
                holder.setText(R.id.tv_item3, month);
                break;
            }
            case R.layout.item_watermark06: {
                holder.setText(R.id.tv_item1, locationModel.getCity());

                Calendar calendar = Calendar.getInstance();
                dateFormat.applyPattern("yyyy-MM-dd");
                holder.setText(R.id.tv_item2, dateFormat.format(calendar.getTime()));

                dateFormat.applyPattern("HH:mm");
                holder.setText(R.id.tv_item3, dateFormat.format(calendar.getTime()));
                break;
            }
            case R.layout.item_watermark07: {
                Calendar calendar = Calendar.getInstance();
                holder.setText(R.id.tv_item1, weekdayName(calendar.get(Calendar.DAY_OF_WEEK)));

                String day = String.format("%02d", Arrays.copyOf(new Object[]{calendar.get(Calendar.DAY_OF_MONTH)}, 1));
                holder.setText(R.id.tv_item2, day);
                break;
            }
            case R.layout.item_watermark08: {
                holder.setText(R.id.tv_item1, locationModel.getProvince());

                Calendar calendar = Calendar.getInstance();
                dateFormat.applyPattern("yyyy.MM.dd");
                String time = dateFormat.format(calendar.getTime())
                        + " " + weekdayName(calendar.get(Calendar.DAY_OF_WEEK));
                holder.setText(R.id.tv_item2, time);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Rounds each coordinate to two decimals, half-up: 116.407 becomes "116.41", then "116°41",
     * and -33.868 ends as "-33°87". new BigDecimal(double) uses the exact binary value, so a value
     * that prints as ending in 5 may round either way.
     */
    public final void updateLocation(AMapLocation amapLocation) {
        // Coordinates are shown with the decimal point replaced by a degree sign
        String longitude = new BigDecimal(amapLocation.getLongitude())
                .setScale(2, RoundingMode.HALF_UP)
                .toPlainString();
        locationModel.setLongitude(longitude.replace(".", "°"));

        String latitude = new BigDecimal(amapLocation.getLatitude())
                .setScale(2, RoundingMode.HALF_UP)
                .toPlainString();
        locationModel.setLatitude(latitude.replace(".", "°"));

        // A null province falls back to a fixed default, and the city and district fallbacks then
        // read the field set just before them, so the order province, city, district must hold.
        // Empty strings are not null and pass through unchanged.
        String province = amapLocation.getProvince();
        locationModel.setProvince(province == null ? "北京" : province);

        String city = amapLocation.getCity();
        locationModel.setCity(city == null ? locationModel.getProvince() : city);

        String district = amapLocation.getDistrict();
        locationModel.setDistrict(district == null ? locationModel.getCity() : district);

        // Positions 1, 2, 5 and 7 hold item_watermark02, 03, 06 and 08, the rows that read
        // locationModel.
        notifyItemChanged(1);
        notifyItemChanged(2);
        notifyItemChanged(5);
        notifyItemChanged(7);
    }
}
