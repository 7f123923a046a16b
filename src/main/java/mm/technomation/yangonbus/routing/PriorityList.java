/*
 * Binary min-heap of integer items ordered by f-score, used as the A* open list. InnerList holds
 * the heap array. LinkList maps each item to its current slot, so Update can find an item without
 * a scan. Every swap goes through switchElements to keep the two in step. Scores stay in fscores
 * and gscores after Pop, so a caller can still read the g-score of an item it has already removed.
 */
package mm.technomation.yangonbus.routing;

import java.util.ArrayList;
import java.util.HashMap;

public class PriorityList {

    /**
     * Heap array: the item at slot p has children at 2p+1 and 2p+2, and its f-score is never above
     * theirs.
     */
    ArrayList<Integer> InnerList = new ArrayList<>();
    /**
     * Maps each item to its slot index in InnerList.
     */
    HashMap<Integer, Integer> LinkList = new HashMap<>();

    HashMap<Integer, Integer> fscores = new HashMap<>();
    HashMap<Integer, Integer> gscores = new HashMap<>();

    /**
     * Writes both new slot indices into LinkList before swapping, so positions stay correct
     * afterwards.
     */
    public void switchElements(int i, int j) {
        this.LinkList.put(this.InnerList.get(i), j);
        this.LinkList.put(this.InnerList.get(j), i);
        int h = this.InnerList.get(i);
        this.InnerList.set(i, this.InnerList.get(j));
        this.InnerList.set(j, h);
    }

    /**
     * Appends the item and sifts it up while its f-score is strictly lower than its parent's, then
     * returns its final slot. Equal scores stop the climb. Example: pushing f 5 onto scores 3,8,9
     * starts at slot 3, swaps with parent slot 1 (8), stops below slot 0 (3) and returns 1.
     */
    public int Push(int item, int fscore, int gscore) {
        this.fscores.put(item, fscore);
        this.gscores.put(item, gscore);
        int p = this.InnerList.size();
        this.InnerList.add(item);
        this.LinkList.put(item, p);
        while (p != 0) {
            int p2 = (p - 1) / 2;
            if (this.fscores.get(this.InnerList.get(p)) < this.fscores.get(this.InnerList.get(p2))) {
                switchElements(p, p2);
                p = p2;
            } else {
                break;
            }
        }
        return p;
    }

    /**
     * Removes and returns the item with the lowest f-score. The list must not be empty, since
     * get(0) on an empty list throws. The last item moves to the root and sinks toward the smaller
     * child until neither child is smaller.
     */
    public int Pop() {
        int result = this.InnerList.get(0);
        int p = 0;
        this.InnerList.set(0, this.InnerList.get(this.InnerList.size() - 1));
        this.LinkList.put(this.InnerList.get(0), 0);
        this.InnerList.remove(this.InnerList.size() - 1);
        while (true) {
            int pn = p;
            int p1 = 2 * p + 1;
            int p2 = 2 * p + 2;
            if (this.InnerList.size() > p1 && this.fscores.get(this.InnerList.get(p)) > this.fscores.get(this.InnerList.get(p1))) {
                p = p1;
            }
            if (this.InnerList.size() > p2 && this.fscores.get(this.InnerList.get(p)) > this.fscores.get(this.InnerList.get(p2))) {
                p = p2;
            }
            if (p != pn) {
                switchElements(p, pn);
            } else {
                // Removed only here because, when the popped item was the sole element, the put
                // above re-inserts it into LinkList.
                this.LinkList.remove(result);
                return result;
            }
        }
    }

    /**
     * Sets an item's new scores and restores heap order. It first sifts up for a lower f-score
     * and, only if the item did not move, sifts down for a higher one. rn must currently be in the
     * list, or the LinkList lookup yields null and unboxing throws.
     */
    public void Update(int rn, int fscore, int gscore) {
        this.fscores.put(rn, fscore);
        this.gscores.put(rn, gscore);
        int i = this.LinkList.get(rn);

        int p = i;
        while (p != 0) {
            int p2 = (p - 1) / 2;
            if (this.fscores.get(this.InnerList.get(p)) < this.fscores.get(this.InnerList.get(p2))) {
                switchElements(p, p2);
                p = p2;
            } else {
                break;
            }
        }
        // p still equals i only when the sift-up made no swap, since each swap lowers p.
        if(p >= i) {
            while (true) {
                int pn = p;
                int p1 = 2 * p + 1;
                int p2 = 2 * p + 2;
                if (this.InnerList.size() > p1 && this.fscores.get(this.InnerList.get(p)) > this.fscores.get(this.InnerList.get(p1))) {
                    p = p1;
                }
                if (this.InnerList.size() > p2 && this.fscores.get(this.InnerList.get(p)) > this.fscores.get(this.InnerList.get(p2))) {
                    p = p2;
                }
                if (p != pn) {
                    switchElements(p, pn);
                } else {
                    break;
                }
            }
        }
    }


    public int Count() {
        return this.InnerList.size();
    }
}
