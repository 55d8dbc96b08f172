/*
 * Holds the editable settings of one art signature: text, colour, alignment, font size and font
 * weight. Each setting keeps an initial value read from resources, and colour and alignment also
 * keep a saved value; every setting has a current value used for preview. The resource constructor
 * reads a typed array whose entry 0 points to a string array of hint, text and support flags, and
 * whose entry 1 points to a typed array of initial colour, alignment, size and weight. The string
 * part must be read first because the second part checks the flags it sets. Setters change only
 * current values: aboundSettings restores them from the initial ones, isLikeOriginal compares the
 * two, and copy or readExternal overwrite them. Colours are kept as resource entry names and
 * turned back into array ids in this package when a colour is needed.
 */
package com.hihonor.aod.artsignatures;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.hihonor.aod.artsignatures.ui.ArtSignatureConstValues;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * 艺术签名参数类
 *
 */
public class ArtSignatureParam implements Externalizable {
    /**
     * Stream version identifier checked when an instance is read back through Java serialization;
     * changing it makes streams written earlier unreadable.
     */
    private static final long serialVersionUID = 2034736092696919317L;

    private static final String TAG = "ArtSignatureParam";

    /**
     * Positions inside the top-level typed array: entry 0 holds the string array id and entry 1
     * holds the typed array id of initial values.
     */
    private static final int INDEX_OF_STRING_PARAMS = 0;

    private static final int INDEX_OF_INT_PARAMS = 1;

    /**
     * Positions in the string array run from hint (0) and text (1) to the single-line flag (2) and
     * the three support flags (3 to 5).
     */
    private static final int INDEX_OF_INPUT_INTRODUCE = 0;

    private static final int INDEX_OF_SINGLE = 2;

    private static final int INDEX_OF_SUPPORT_ALIGNMENT = 3;

    private static final int INDEX_OF_SUPPORT_SIZE_CHANGE = 4;

    private static final int INDEX_OF_SUPPORT_WEIGHT_CHANGE = 5;

    /**
     * Positions in the typed array of initial values; they reuse the numbers 0 to 3 of the string
     * array, but index a different array.
     */
    private static final int INDEX_OF_ORIGIN_COLOR_ID = 0;

    private static final int INDEX_OF_ORIGIN_ALIGNMENT_ID = 1;

    private static final int INDEX_OF_ORIGIN_TEXT = 1;

    private static final int INDEX_OF_ORIGIN_SIZE_ID = 2;

    private static final int INDEX_OF_ORIGIN_WEIGHT_ID = 3;

    /**
     * A flag is set only when its entry is exactly this lowercase text; "True", "yes" or an empty
     * entry all give false.
     */
    private static final String STRING_TRUE = "true";

    /**
     * Offsets counted back from the end of a colour array: the notification colour is the last
     * entry (length - 1) and the date colour the one before it (length - 2).
     */
    private static final int SHIFT_FOR_NOTIFICATION = 1;

    private static final int SHIFT_FOT_DATE = 2;
    /**
     * initStringParam reads indexes 0 to 5, so a shorter string array sets nothing at all.
     */
    private static final int EXCEPTED_LENGTH = 6;

    // 用于按资源名查找资源id的包名
    private static final String PKG_NAME = GlobalContext.getContext().getPackageName();
    /**
     * Resource type passed to getIdentifier to turn a stored colour entry name back into an array
     * id.
     */
    private static final String ARRAY = "array";
    // 输入的提示语
    private String mInputIntroduce;

    // 初始输入的文本
    private String mInitInputText;

    // 预览输入的文本
    private String mCurrentInputText;

    // 是否是单行文本
    private boolean mIsSingle;

    // 初始颜色
    private String mInitColorName;

    // 保存颜色
    private String mSavedColorName;

    // 当前颜色
    private String mCurrentColorName;

    // 是否支持对齐设置
    private boolean mIsSupportAlignment = false;

    // 初始文本对齐方式
    private String mInitAlignment = "ic_landscape_aglin_middle";

    // 保存文本对齐方式
    private String mSavedAlignment = "ic_landscape_aglin_middle";

    // 当前文本对齐方式
    private String mCurrentAlignment = "ic_landscape_aglin_middle";

    // 是否支持大小设置
    private boolean mIsSupportSizeChange = false;

    // 初始字体大小
    private float mInitFrontSize = 0f;

    // 当前字体大小
    private float mCurrentFrontSize = 0f;

    // 是否支持字重设置
    private boolean mIsSupportWeightChange = false;

    // 初始字重
    private int mInitFrontWeight = 0;

    // 当前字重
    private int mCurrentFrontWeight = 0;

    /**
     * Fields set by readExternal get stream values, and all others keep their declared defaults.
     */
    public ArtSignatureParam() {
        // 反序列化使用的无参构造函数
    }

    /**
     * Reads the configuration of one signature style from an array resource. If resources are null
     * or either nested id is 0, the object keeps its field defaults. Both nested ids are copied
     * out before the typed array is recycled in finally, because a recycled TypedArray must not be
     * read.
     */
    ArtSignatureParam(int resourceId) {
        Resources res = GlobalContext.getContext().getResources();
        if (res == null) {
            HnLog.w(TAG, "init fail that resource is null");
            return;
        }
        TypedArray totalParams = null;
        int stringParamId;
        int intParamId;
        try {
            totalParams = res.obtainTypedArray(resourceId);
            stringParamId = totalParams.getResourceId(INDEX_OF_STRING_PARAMS, 0);
            intParamId = totalParams.getResourceId(INDEX_OF_INT_PARAMS, 0);
        } finally {
            if (totalParams != null) {
                totalParams.recycle();
            }
        }
        // initStringParam must run first: initIntParam reads alignment, size and weight only when
        // the support flags set here are true.
        if (stringParamId != 0 && intParamId != 0) {
            initStringParam(res, stringParamId);
            initIntParam(res, intParamId);
        } else {
            HnLog.w(TAG, "init fail as stringParamId or intParamId miss");
        }
    }

    private void initStringParam(Resources res, int stringParamId) {
        String[] stringParams = res.getStringArray(stringParamId);
        // Returns before any assignment, so the hint and text stay null and all flags stay false.
        if (stringParams.length < EXCEPTED_LENGTH) {
            return;
        }
        // 设置输入提示语
        mInputIntroduce = stringParams[INDEX_OF_INPUT_INTRODUCE];
        // 设置初始文本
        mCurrentInputText = mInitInputText = stringParams[INDEX_OF_ORIGIN_TEXT];
        // 读取初始默认设置
        mIsSingle = STRING_TRUE.equals(stringParams[INDEX_OF_SINGLE]);
        // 是否支持对齐
        mIsSupportAlignment = STRING_TRUE.equals(stringParams[INDEX_OF_SUPPORT_ALIGNMENT]);
        // 是否支持大小设置
        mIsSupportSizeChange = STRING_TRUE.equals(stringParams[INDEX_OF_SUPPORT_SIZE_CHANGE]);
        // 是否支持字重设置
        mIsSupportWeightChange = STRING_TRUE.equals(stringParams[INDEX_OF_SUPPORT_WEIGHT_CHANGE]);
    }

    private void initIntParam(Resources res, int intParamId) {
        TypedArray initParams = null;
        try {
            initParams = res.obtainTypedArray(intParamId);
            // Each read is guarded by the array length, so a shorter array sets only its leading
            // values. For example, a two-entry array sets colour and alignment but leaves size and
            // weight at 0. The colour is stored as an entry name, not an id, so it can be written
            // with writeUTF and resolved again later.
            if (initParams.length() > INDEX_OF_ORIGIN_COLOR_ID) {
                String originColor =
                    res.getResourceEntryName(initParams.getResourceId(INDEX_OF_ORIGIN_COLOR_ID, 0));
                mInitColorName = mSavedColorName = mCurrentColorName = originColor;
            }
            // Read only when alignment is supported; otherwise all three alignment fields keep the
            // default name.
            if (initParams.length() > INDEX_OF_ORIGIN_ALIGNMENT_ID && mIsSupportAlignment) {
                String originAlignment =
                    res.getResourceEntryName(initParams.getResourceId(INDEX_OF_ORIGIN_ALIGNMENT_ID,
                        0));
                mInitAlignment = mSavedAlignment = mCurrentAlignment = originAlignment;
            }
            if (initParams.length() > INDEX_OF_ORIGIN_SIZE_ID && mIsSupportSizeChange) {
                int originSizeId = initParams.getResourceId(INDEX_OF_ORIGIN_SIZE_ID, 0);
                float scale = ArtSignatureConstValues.getScale(GlobalContext.getContext());
                // The size is stored in pixels multiplied by the current scale. For example, a 40
                // px dimension with scale 1.5 is stored as 60, and getSelectedFrontSize reports 60
                // / 1.5 = 40.
                mCurrentFrontSize = mInitFrontSize = res.getDimension(originSizeId) * scale;
            }
            if (initParams.length() > INDEX_OF_ORIGIN_WEIGHT_ID && mIsSupportWeightChange) {
                mCurrentFrontWeight = mInitFrontWeight =
                    initParams.getInt(INDEX_OF_ORIGIN_WEIGHT_ID, 0);
            }
        } finally {
            if (initParams != null) {
                initParams.recycle();
            }
        }
    }

    String getInputIntroduce() {
        return mInputIntroduce;
    }

    public String getInputText() {
        return mCurrentInputText;
    }

    /**
    * 设置当前输入的文本
    */
    public void setInputText(String inputText) {
        mCurrentInputText = inputText;
    }

    boolean isSingle() {
        return mIsSingle;
    }

    /**
     * getIdentifier returns 0 when no array with the current colour name exists in this package.
     */
    public int getColorResourceId() {
        return GlobalContext.getContext().getResources().getIdentifier(
            mCurrentColorName, ARRAY, PKG_NAME);
    }

    /**
     * Keeps the entry name rather than the id, so the choice survives serialization as a string.
     */
    void setColorResourceName(int colorId) {
        mCurrentColorName =
            GlobalContext.getContext().getResources().getResourceEntryName(colorId);
    }

    boolean isSupportAlignment() {
        return mIsSupportAlignment;
    }

    /**
     * 获取选择的对齐方式
     *
     * @param isPreview 是否是预览状态
     * @return 对齐方式
     */
    public String getSelectedAlignment(boolean isPreview) {
        // Preview shows the unsaved current choice, and otherwise the saved one.
        String alignmentName = isPreview ? mCurrentAlignment : mSavedAlignment;
        return alignmentName;
    }

    void setSelectedAlignment(String alignmentName) {
        mCurrentAlignment = alignmentName;
    }

    boolean isSupportSizeChange() {
        return mIsSupportSizeChange;
    }

    /**
    * 获取当前选中尺寸，已除去缩放比例
    * @return 当前选中尺寸
    */
    public float getSelectedFrontSize() {
        HnLog.i(TAG , "size is" + mCurrentFrontSize);
        // Undoes the scale applied when the size was stored, so callers get the unscaled value; if
        // the scale changed in between, the result differs from the value that was set.
        return mCurrentFrontSize / ArtSignatureConstValues.getScale(GlobalContext.getContext());
    }

    void setSelectedFrontSize(float frontSize) {
        // Applies the current scale so the stored value uses the same scaled unit as
        // mInitFrontSize, which isLikeOriginal compares against.
        mCurrentFrontSize = frontSize * ArtSignatureConstValues.getScale(GlobalContext.getContext());
    }

    boolean isSupportWeightChange() {
        return mIsSupportWeightChange;
    }

    /**
    * 获取当前选中字重
    * @return 当前选中字重
    */
    public int getSelectedFrontWeight() {
        HnLog.i(TAG , "weight is" + mCurrentFrontWeight);
        return mCurrentFrontWeight;
    }

    void setSelectedFrontWeight(int weight) {
        mCurrentFrontWeight = weight;
    }

    int getDateColor(boolean isPreview) {
        // Uses the current name in preview and the saved name otherwise, and then takes the
        // second-to-last entry of that colour array.
        String photoColorString = isPreview ? mCurrentColorName : mSavedColorName;
        int applyColorId = GlobalContext.getContext().getResources().getIdentifier(
            photoColorString, ARRAY, PKG_NAME);
        return getColorFromSources(applyColorId, SHIFT_FOT_DATE);
    }

    int getNotificationColor(boolean isPreview) {
        String processolorString = isPreview ? mCurrentColorName : mSavedColorName;
        int applyColorId = GlobalContext.getContext().getResources().getIdentifier(
            processolorString, ARRAY, PKG_NAME);
        return getColorFromSources(applyColorId, SHIFT_FOR_NOTIFICATION);
    }

    /**
     * Returns the colour whose resource id sits at index length - shift. For example, a 7-entry
     * array with shift 2 gives index 5. When length - shift is 0 or less, the result stays
     * Color.TRANSPARENT, so index 0 is never returned.
     */
    private int getColorFromSources(int colorSourceId, int shift) {
        Context applicationContext = GlobalContext.getContext();
        Resources res = applicationContext.getResources();
        if (res == null) {
            return Color.TRANSPARENT;
        }
        int color = Color.TRANSPARENT;
        TypedArray colorSources = null;
        try {
            colorSources = res.obtainTypedArray(colorSourceId);
            int littleId = colorSources.length() - shift;
            if (littleId > 0) {
                color = ContextCompat.getColor(applicationContext,
                    colorSources.getResourceId(littleId, 0));
            }
        } finally {
            if (colorSources != null) {
                colorSources.recycle();
            }
        }
        HnLog.w(TAG, "color: " +
            res.getResourceEntryName(colorSourceId) + "value:" + Integer.toHexString(color));
        return color;
    }

    /**
    * 撤销设置修改，恢复为初始设置
    */
    void aboundSettings() {
        // Resets current values to the initial ones only; the saved colour and alignment are left
        // as they are.
        mCurrentInputText = mInitInputText;
        mCurrentColorName = mInitColorName;
        mCurrentAlignment = mInitAlignment;
        mCurrentFrontSize = mInitFrontSize;
        mCurrentFrontWeight = mInitFrontWeight;
    }

    boolean isLikeOriginal() {
        // Text and colour are always compared, while alignment, size and weight count only when
        // supported. Size uses exact float equality, so any change in scale between set and
        // compare makes them differ.
        return mInitInputText.equals(mCurrentInputText)
            && mInitColorName.equals(mCurrentColorName)
            && (!mIsSupportAlignment || mCurrentAlignment.equals(mInitAlignment))
            && (!mIsSupportSizeChange || mCurrentFrontSize == mInitFrontSize)
            && (!mIsSupportWeightChange || mCurrentFrontWeight == mInitFrontWeight);
    }

    public void setCurrentColorName(String colorName) {
        mCurrentColorName = colorName;
    }

    public void setCurrentAlignment(String alignment) {
        mCurrentAlignment = alignment;
    }

    /**
     * Stores the value exactly as given, without the scale that setSelectedFrontSize multiplies
     * in.
     */
    public void setCurrentFrontSize(float mCurrentFrontSize) {
        this.mCurrentFrontSize = mCurrentFrontSize;
    }

    public void setCurrentFrontWeight(int mCurrentFrontWeight) {
        this.mCurrentFrontWeight = mCurrentFrontWeight;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder().append("text:").append(mCurrentInputText);
        // The colour name is appended only when application resources are available; the other
        // parts depend only on the support flags.
        if (GlobalContext.getContext().getResources() != null) {
            stringBuilder.append(" color:").append(mCurrentColorName);
        }
        if (isSupportAlignment()) {
            stringBuilder.append(" alignment:").append(mCurrentAlignment);
        }
        if (isSupportSizeChange()) {
            stringBuilder.append(" size:").append(mCurrentFrontSize);
        }
        if (isSupportWeightChange()) {
            stringBuilder.append(" weight:").append(mCurrentFrontWeight);
        }
        return stringBuilder.toString();
    }

    /**
     * 将传入的艺术签名对象的当前设置复制到本对象中
     *
     * @param src 被复制的对象
     */
    void copy(ArtSignatureParam src) {
        if (src == null) {
            return;
        }
        // 不复制是否支持对齐等配置
        mCurrentInputText = src.mCurrentInputText;
        mSavedColorName = mCurrentColorName = src.mCurrentColorName;
        mSavedAlignment = mCurrentAlignment = src.mCurrentAlignment;
        mCurrentFrontSize = src.mCurrentFrontSize;
        mCurrentFrontWeight = src.mCurrentFrontWeight;
    }

    @Override
    public void writeExternal(ObjectOutput objectOutput) throws IOException {
        if (objectOutput == null) {
            HnLog.w(TAG, "writeExternal fail as objectOutput is null");
            return;
        }
        // The field order here must match readExternal exactly, since the stream carries no field
        // names.
        objectOutput.writeUTF(mCurrentInputText);
        objectOutput.writeUTF(mCurrentColorName);
        objectOutput.writeUTF(mCurrentAlignment);
        objectOutput.writeFloat(mCurrentFrontSize);
        objectOutput.writeInt(mCurrentFrontWeight);
    }

    @Override
    public void readExternal(ObjectInput objectInput) throws IOException {
        if (objectInput == null) {
            HnLog.w(TAG, "readExternal fail as objectInput is null");
            return;
        }
        mCurrentInputText = objectInput.readUTF();
        // Read values become both saved and current, so after restore the preview and the applied
        // colour and alignment agree, matching what copy does.
        mSavedColorName = mCurrentColorName = objectInput.readUTF();
        mSavedAlignment = mCurrentAlignment = objectInput.readUTF();
        mCurrentFrontSize = objectInput.readFloat();
        mCurrentFrontWeight = objectInput.readInt();
    }
}
