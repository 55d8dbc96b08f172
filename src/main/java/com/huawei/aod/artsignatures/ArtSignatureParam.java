/*
 * Holds art-signature settings (input text, color name, alignment, font size and weight) and
 * persists them through Externalizable. Only the current text, color, alignment, size and weight
 * are written. On reading, the saved color and alignment are set to the read values, so preview
 * and committed alignment match. The support flags are never written and keep their false defaults
 * after reading.
 */
package com.huawei.aod.artsignatures;

import android.content.res.Resources;

import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ArtSignatureParam implements Externalizable {
    private static final long serialVersionUID = 2034736092696919317L;

    private static final String TAG = "ArtSignatureParam";

    // 是否支持对齐方式调节
    private boolean mIsSupportAlignment = false;

    // 初始态对齐方式
    private String mInitAlignment = "ic_landscape_aglin_middle";

    // 保存对齐方式
    private String mSavedAlignment = "ic_landscape_aglin_middle";

    // 当前对齐方式
    private String mCurrentAlignment = "ic_landscape_aglin_middle";

    // 是否支持文字大小调节，默认不支持
    private boolean mIsSupportSizeChange = false;

    // 初始大小
    private float mInitFrontSize = 0f;

    // 当前大小
    private float mCurrentFrontSize = 0f;

    // 是否支持文字形态粗细调节
    private boolean mIsSupportWeightChange = false;

    // 初始化文字形态
    private int mInitFrontWeight = 0;

    // 当前文字形态
    private int mCurrentFrontWeight = 0;

    // 当前输入文字
    private String mCurrentInputText;

    // 当前颜色
    private String mCurrentColorName;

    // 保存颜色
    private String mSavedColorName;

    boolean isSupportAlignment() {
        return mIsSupportAlignment;
    }

    /**
     * In preview this returns the alignment still being edited; otherwise it returns the saved
     * one. The two differ only until they are synced, as readExternal does.
     */
    public String getSelectedAlignment(boolean isForcePreview) {
        if (isForcePreview) {
            return mCurrentAlignment;
        } else {
            return mSavedAlignment;
        }
    }

    boolean isSupportSizeChange() {
        return mIsSupportSizeChange;
    }

    boolean isSupportWeightChange() {
        return mIsSupportWeightChange;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("text:");
        builder.append(mCurrentInputText);
        // Color is added only when the global context's Resources are non-null, and this call
        // needs GlobalContext to hold a context.
        Resources res = GlobalContext.getContext().getResources();
        if (res != null) {
            builder.append(" color:").append(mCurrentColorName);
        }
        // Alignment, size and weight appear only when their support flag is set. With the false
        // defaults, the string holds just text and color.
        if (isSupportAlignment()) {
            builder.append(" alignment:");
            builder.append(mCurrentAlignment);
        }
        if (isSupportSizeChange()) {
            builder.append(" size:").append(mCurrentFrontSize);
        }
        if (isSupportWeightChange()) {
            builder.append(" weight:").append(mCurrentFrontWeight);
        }
        return builder.toString();
    }

    /**
     * Only the five current values reach the copy; saved alignment, saved color and the support
     * flags are not passed on.
     */
    public com.hihonor.aod.artsignatures.ArtSignatureParam toNewObject() {
        com.hihonor.aod.artsignatures.ArtSignatureParam param = new com.hihonor.aod.artsignatures.ArtSignatureParam();
        param.setInputText(mCurrentInputText);
        param.setCurrentColorName(mCurrentColorName);
        param.setCurrentAlignment(mCurrentAlignment);
        param.setCurrentFrontSize(mCurrentFrontSize);
        param.setCurrentFrontWeight(mCurrentFrontWeight);
        return param;
    }

    @Override
    public void writeExternal(ObjectOutput objectOutput) throws IOException {
        if (objectOutput == null) {
            HnLog.w(TAG, "writeExternal fail as objectOutput is null");
            return;
        }
        // writeUTF takes no null, so input text and color, which start null, must be set before
        // writing. The order of these five writes is the format that readExternal reads back.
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
        // Reads must follow the write order exactly, since a mismatch misreads every later field.
        mCurrentInputText = objectInput.readUTF();
        mCurrentColorName = objectInput.readUTF();
        mSavedColorName = mCurrentColorName;
        mCurrentAlignment = objectInput.readUTF();
        mSavedAlignment = mCurrentAlignment;
        mCurrentFrontSize = objectInput.readFloat();
        mCurrentFrontWeight = objectInput.readInt();
    }
}
