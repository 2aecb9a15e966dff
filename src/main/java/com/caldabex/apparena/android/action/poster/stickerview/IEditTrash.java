package com.caldabex.apparena.android.action.poster.stickerview;

/**
 * 贴纸拖动删除
 * Trash area the stickers are dragged onto. Coordinates are screen coordinates.
 */
public interface IEditTrash {
    /**
     * @param isTrigger          a sticker is being dragged
     * @param isTrashContainerIn the drag point is over the trash area
     */
    void triggerTrash(boolean isTrigger, boolean isTrashContainerIn);

    /**
     * A sticker (Sticker or TextStickerView) was dropped on the trash area.
     */
    void requestDelete(Object obj);

    boolean isTrashContainerRect(float x, float y);
}
