// Stand-in for the pickerview library's TimePicker: date / hour / minute columns (type flags 0x20, 0x08, 0x10) limited to the range set; every selectable time (a minute offset apart, the end included only with setContainsEndDate(true)) is listed once and the columns show the days, hours and minutes around the selected one.
package org.jaaksi.pickerview.picker;

import android.content.Context;

import org.jaaksi.pickerview.dialog.IPickerDialog;
import org.jaaksi.pickerview.widget.PickerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimePicker extends BasePicker {

    private static final int TYPE_HOUR = 0x08;
    private static final int TYPE_MINUTE = 0x10;
    private static final int TYPE_MIXED_DATE = 0x20;
    /** 列的顺序：日期、时、分 */
    private static final int[] TYPES = {TYPE_MIXED_DATE, TYPE_HOUR, TYPE_MINUTE};

    public static final DateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

    private final OnTimeSelectListener mListener;
    private final DefaultFormatter mFormatter;
    private final PickerView[] mViews = new PickerView[3];
    /** 可选的时间点，及每个时间点的 日期零点 / 时 / 分 */
    private final long[] mTimes;
    private final long[][] mFields;
    /** 各列当前显示的值 */
    private final List<List<Long>> mValues = new ArrayList<>();
    private int mSel;

    private TimePicker(Builder b) {
        super(b.mContext, b.mDialog, b.mInterceptor);
        mListener = b.mListener;
        mFormatter = b.mFormatter;

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(b.mStart);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (c.getTimeInMillis() < b.mStart)
            c.add(Calendar.MINUTE, 1);
        while (c.get(Calendar.MINUTE) % b.mMinuteOffset != 0)
            c.add(Calendar.MINUTE, 1);
        List<Long> times = new ArrayList<>();
        while (c.getTimeInMillis() < b.mEnd || (b.mContainsEndDate && c.getTimeInMillis() == b.mEnd)) {
            times.add(c.getTimeInMillis());
            c.add(Calendar.MINUTE, b.mMinuteOffset);
        }
        mTimes = new long[times.size()];
        mFields = new long[3][times.size()];
        for (int i = 0; i < mTimes.length; i++) {
            mTimes[i] = times.get(i);
            c.setTimeInMillis(mTimes[i]);
            mFields[1][i] = c.get(Calendar.HOUR_OF_DAY);
            mFields[2][i] = c.get(Calendar.MINUTE);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            mFields[0][i] = c.getTimeInMillis();
        }

        for (int k = 0; k < 3; k++) {
            mValues.add(new ArrayList<Long>());
            // Only the 0x20, 0x08 and 0x10 bits of the type are read here. The library's
            // TimePicker turns other flags, such as year, month or day, into their own columns,
            // but this stub ignores them and adds no column.
            if ((b.mType & TYPES[k]) == 0)
                continue;
            final int column = k;
            mViews[k] = addPickerView(TYPES[k], new Runnable() {
                @Override
                public void run() {
                    onColumnChanged(column);
                }
            });
        }
        refresh();
    }

    /**
     * 选中不早于 millis 的第一个可选时间（都早于则选最后一个）
     */
    public void setSelectedDate(long millis) {
        mSel = mTimes.length - 1;
        for (int i = 0; i < mTimes.length; i++) {
            if (mTimes[i] >= millis) {
                mSel = i;
                break;
            }
        }
        refresh();
    }

    @Override
    public void onConfirm() {
        if (mListener != null && mTimes.length > 0)
            mListener.onTimeSelect(this, new Date(mTimes[mSel]));
    }

    /**
     * 第 k 列换了值：在前几列不变的时间点里找这一值，尽量保留后几列的值
     */
    private void onColumnChanged(int k) {
        long value = mValues.get(k).get(mViews[k].getValue());
        int best = mSel, bestScore = -1;
        for (int i = 0; i < mTimes.length; i++) {
            if (!sameBefore(i, k) || mFields[k][i] != value)
                continue;
            int score = 0;
            for (int j = k + 1; j < 3; j++)
                if (mFields[j][i] == mFields[j][mSel])
                    score += 1 << (2 - j);
            if (score > bestScore) {
                best = i;
                bestScore = score;
            }
        }
        mSel = best;
        refresh();
    }

    /** 时间点 i 的前 k 列与当前选中相同 */
    private boolean sameBefore(int i, int k) {
        for (int j = 0; j < k; j++)
            if (mFields[j][i] != mFields[j][mSel])
                return false;
        return true;
    }

    private void refresh() {
        for (int k = 0; k < 3; k++) {
            List<Long> values = mValues.get(k);
            values.clear();
            for (int i = 0; i < mTimes.length; i++)
                if (sameBefore(i, k) && !values.contains(mFields[k][i]))
                    values.add(mFields[k][i]);
            if (mViews[k] == null)
                continue;
            String[] labels = new String[values.size()];
            int selected = 0;
            for (int j = 0; j < labels.length; j++) {
                labels[j] = String.valueOf(mFormatter.format(this, TYPES[k], j, values.get(j)));
                if (values.get(j) == mFields[k][mSel])
                    selected = j;
            }
            setItems(mViews[k], labels, selected);
        }
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(TimePicker picker, Date date);
    }

    /**
     * 列文字：日期列 value 为当天零点毫秒数，时/分列为时、分
     */
    public static class DefaultFormatter {
        public CharSequence format(TimePicker picker, int type, int position, long value) {
            if (type == TYPE_MIXED_DATE)
                return DEFAULT_DATE_FORMAT.format(new Date(value));
            return String.format(Locale.CHINA, "%02d", value);
        }
    }

    public static class Builder {
        private final Context mContext;
        private final int mType;
        private final OnTimeSelectListener mListener;
        private IPickerDialog mDialog;
        private Interceptor mInterceptor;
        private DefaultFormatter mFormatter = new DefaultFormatter();
        private boolean mContainsEndDate = true;
        private int mMinuteOffset = 1;
        private long mStart, mEnd;

        /**
         * @param type 列类型之和：0x20 日期、0x08 时、0x10 分
         */
        public Builder(Context context, int type, OnTimeSelectListener listener) {
            mContext = context;
            mType = type;
            mListener = listener;
        }

        public Builder dialog(IPickerDialog dialog) {
            mDialog = dialog;
            return this;
        }

        public Builder setInterceptor(Interceptor interceptor) {
            mInterceptor = interceptor;
            return this;
        }

        public Builder setFormatter(DefaultFormatter formatter) {
            mFormatter = formatter;
            return this;
        }

        /**
         * @param contains 结束时间本身是否可选
         */
        public Builder setContainsEndDate(boolean contains) {
            mContainsEndDate = contains;
            return this;
        }

        /**
         * @param offset 分钟间隔，如 10 则可选 0、10、20…分
         */
        public Builder setTimeMinuteOffset(int offset) {
            mMinuteOffset = offset;
            return this;
        }

        public Builder setRangDate(long start, long end) {
            mStart = start;
            mEnd = end;
            return this;
        }

        public TimePicker create() {
            TimePicker picker = new TimePicker(this);
            picker.onCreated();
            return picker;
        }
    }
}
