/*
 * Adds a fixed gap after every RecyclerView item except the last. The gap goes below items in a
 * vertical LinearLayoutManager and to the right of them otherwise.
 */
package pyra.naijayan.utils;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * The map is static, so counts are shared by every instance in the process, and each
     * construction adds one to its flag's count.
     */
    private static Map<String, Integer> flagCounts = new HashMap<>();
    private final int space;

    public HorizontalSpaceItemDecoration(int space, String flag) {
        this.space = space;
        flagCounts.put(flag, getFlagValue(flag) + 1);
    }

    public int getFlagValue(String flag) {
        Integer count = flagCounts.get(flag);
        // A flag never seen before counts as 0, so the first decoration built with that flag
        // records 1.
        return count == null ? 0 : count;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The position is compared with the item count from State, so the last item gets no gap;
        // for example, with 5 items, position 4 is left unpadded.
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.VERTICAL) {
            outRect.bottom = space;
        } else {
            // Horizontal linear lists and any layout manager that is not a LinearLayoutManager get
            // the gap on the right.
            outRect.right = space;
        }
    }
}
