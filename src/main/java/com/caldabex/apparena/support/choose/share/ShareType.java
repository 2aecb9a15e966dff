package com.caldabex.apparena.support.choose.share;

/**
 * 分享内容类型，type 为 ShareContentData.shareType 中保存的值。IMAGE 与 BasisConfigConstant.ShareType.IMAGE
 * 相同；FILE 取 BasisConfigConstant.ShareType 已用的 1~4 之后的 5。
 */
public enum ShareType {
    IMAGE(1),
    FILE(5);

    private final int type;

    ShareType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * 没有对应类型时返回 null
     */
    public static ShareType query(int type) {
        for (ShareType shareType : values()) {
            if (shareType.type == type) {
                return shareType;
            }
        }
        return null;
    }
}
