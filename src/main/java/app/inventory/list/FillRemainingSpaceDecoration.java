package app.inventory.list;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView item decoration that, when applied to a View of the last item in the list,
 * computes a top offset that fills in the remaining empty space so that the last item
 * sits at the bottom of the list.
 */
public class FillRemainingSpaceDecoration extends RecyclerView.ItemDecoration {

	@Override
	public void getItemOffsets(final Rect outRect, final View view,
			final RecyclerView parent, final RecyclerView.State state) {

		final int itemCount = parent.getAdapter().getItemCount();

		if (isLastItem(parent, view, itemCount)) {

			// A zero height during a structure change means the last item is not measured yet, so
			// the remaining space cannot be computed on this pass.
			if (view.getHeight() == 0 && state.didStructureChange()) {
				forceRelayout(outRect, view, parent);
				return;
			}

			outRect.set(0, computeRemainingSpace(parent, view, itemCount), 0, 0);
		}
	}

	public final int computeRemainingSpace(final RecyclerView parent, final View lastItem, final int itemCount) {

		// Example: parent 1000px, earlier rows 200 + 300, last row 150, giving a top offset of
		// 350. If the rows overflow the parent, the offset is 0.
		final int totalHeight = sumVisibleHeights(parent, lastItem, itemCount);

		final int remainingSpace = parent.getHeight() - totalHeight;

		if (remainingSpace < 0) {
			return 0;
		}

		return remainingSpace;
	}

	public final int sumVisibleHeights(final RecyclerView parent, final View lastItem, final int itemCount) {
		int sum = 0;
		// Only attached children are counted. The loop stops one short because the last item's own
		// height is added after it.
		final int visibleItemCount = Math.min(parent.getChildCount(), itemCount);
		for (int i = 0; i < visibleItemCount - 1; i++) {
			sum += parent.getChildAt(i).getHeight();
		}
		// Add the height of the last item, as if it were already full size
		sum += lastItem.getHeight();
		return sum;
	}

	public final boolean isLastItem(final RecyclerView parent, final View view, final int itemCount) {
		return parent.getChildAdapterPosition(view) == itemCount - 1;
	}

	public final void forceRelayout(final Rect outRect, final View view, final RecyclerView parent) {
		// The large top offset keeps the unmeasured item out of view until the posted
		// notifyDataSetChanged runs another layout with real heights.
		outRect.set(0, 5000, 0, 0);
		view.post(new Runnable() {
			@Override
			public void run() {
				parent.getAdapter().notifyDataSetChanged();
			}
		});
	}
}
