package like.com.paintshop.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Wraps data as a list row of the given item type.
 */
public class MultiWrapper<T> implements MultiItemEntity {
    private int mType;
    public T data;

    public MultiWrapper(int type, T data) {
        mType = type;
        this.data = data;
    }

    @Override
    public int getItemType() {
        return mType;
    }
}
