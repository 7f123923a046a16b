/*
 * Checks PriorityList, a queue popped in ascending fscore order whose LinkList maps each queued id
 * to its index in InnerList. The two structures must stay in step after every push, pop and
 * update. The gscores and fscores maps keep their entries for ids that have already been popped.
 */
package mm.technomation.yangonbus.routing;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PriorityListTest {

    /**
     * Same size, and LinkList.get(InnerList.get(i)) == i at every index, so each queued id has
     * exactly one recorded position.
     */
    private static void assertLinkListInStep(PriorityList list) {
        assertEquals(list.InnerList.size(), list.LinkList.size());
        for (int i = 0; i < list.InnerList.size(); i++) {
            assertEquals(i, (int) list.LinkList.get(list.InnerList.get(i)));
        }
    }

    private static List<Integer> popAll(PriorityList list) {
        List<Integer> popped = new ArrayList<>();
        while (list.Count() > 0) {
            popped.add(list.Pop());
            assertLinkListInStep(list);
        }
        return popped;
    }

    @Test
    public void popsInFscoreOrderAndKeepsScoresOfPoppedIds() {
        PriorityList list = new PriorityList();
        int[] fscores = {50, 30, 80, 10, 40, 70, 20, 60};
        for (int id = 0; id < fscores.length; id++) {
            list.Push(id, fscores[id], id * 100);
            assertLinkListInStep(list);
        }
        // Sorting the fscores 10, 20, 30, 40, 50, 60, 70, 80 gives ids 3, 6, 1, 4, 0, 7, 5, 2.
        assertEquals(Arrays.asList(3, 6, 1, 4, 0, 7, 5, 2), popAll(list));
        assertEquals(700, (int) list.gscores.get(7));
        assertEquals(80, (int) list.fscores.get(2));
    }

    @Test
    public void pushedItemDoesNotPassAParentOfEqualFscore() {
        PriorityList list = new PriorityList();
        list.Push(1, 20, 0);
        // Push returns the index where the item ends up: with an equal fscore it stays below its
        // parent, at index 1.
        assertEquals(1, list.Push(2, 20, 0));
        assertEquals(1, list.Pop());
    }

    @Test
    public void updateMovesAQueuedItemUpOrDown() {
        PriorityList list = new PriorityList();
        for (int id = 1; id <= 7; id++) {
            list.Push(id, id * 10, 0);
        }
        // Raising id 1 from 10 to 65 sinks it to index 3.
        list.Update(1, 65, 2);
        assertEquals(3, (int) list.LinkList.get(1));
        assertLinkListInStep(list);
        // Lowering id 7 to 5 lifts it to the root and replaces its gscore with 1.
        list.Update(7, 5, 1);
        assertEquals(0, (int) list.LinkList.get(7));
        assertLinkListInStep(list);
        assertEquals(1, (int) list.gscores.get(7));
        assertEquals(Arrays.asList(7, 2, 3, 4, 5, 6, 1), popAll(list));
    }
}
