package app.instrument.util;

import java.util.List;

import app.db.MarkerPoint;

/**
 * Stateless utility class providing helper operations for manipulating lists of {@link MarkerPoint}.
 *
 * Responsibilities:
 * <ul>
 *   <li>Selection management (select, clear, detect)</li>
 *   <li>Deletion support (extract selected label)</li>
 *   <li>Renumbering labels ("textView_#")</li>
 *   <li>Label generation ("textView_#" and "M#:" forms)</li>
 * </ul>
 *
 * All methods are static; no state is retained inside this class.
 */
public class ItemListUtils {

    // Returns the label of the selected item and removes that item from the list.
    public static String extractSelectedName(List<MarkerPoint> markerPoints) {
        // Returns "" when nothing is selected. The caller's list is changed in place. If several
        // items are selected, the label of the last one removed is returned.
        String title = "";
        for (int i = 0; i < markerPoints.size(); i++) {
            if (markerPoints.get(i).isSelected()) {
                title = markerPoints.get(i).getLabel();

                markerPoints.remove(i);
                i--;
            }
        }
        return title;
    }

    //set every markerPoint isSelected to false
    public static void clearSelection(List<MarkerPoint> markerPoints) {
        for (int i = 0; i < markerPoints.size(); i++) {
            markerPoints.get(i).setSelected(false);
        }
    }

    // Returns the last selected item, or a new empty item if none is selected.
    public static MarkerPoint findSelectedItem(List<MarkerPoint> markerPoints) {
        // The fallback item is not in the list, so changes to it affect nothing stored.
        MarkerPoint markerPoint = new MarkerPoint();
        for (int i = 0; i < markerPoints.size(); i++) {
            if (markerPoints.get(i).isSelected()) {
                markerPoint = markerPoints.get(i);
            }
        }
        return markerPoint;
    }

    /**
     * Returns the last item labeled "textView_1", or a new item not in the list. Every label must
     * be non-null, since equals is called on it.
     */
    public static MarkerPoint findDefaultItem(List<MarkerPoint> markerPoints) {
        MarkerPoint markerPoint = new MarkerPoint();
        for (int i = 0; i < markerPoints.size(); i++) {
            if (markerPoints.get(i).getLabel().equals("textView_1")) {
                markerPoint = markerPoints.get(i);
            }
        }
        return markerPoint;
    }

    // Returns the first free label from textView_1 to textView_8,
    // by comparing the existing items one by one.
    public static String nextAvailableName(List<MarkerPoint> markerPoints) {
        // Empty list ⇒ first label is textView_1.
        if (markerPoints.size() == 0) {
            return "textView_1";
        } else {
            String name;
            // At most 8 slots are checked (textView_1 .. textView_8).
            for (int i = 1; i <= 8; i++) {
                // Example: labels textView_1 and textView_3 give textView_2. Once all 8 names are
                // used, the result is "" even if the list holds more items.
                name = "textView_" + i;
                boolean nameTaken = false;
                for (int j = 0; j < markerPoints.size(); j++) {

                    if (name.equals(markerPoints.get(j).getLabel())) {
                        // Candidate name already in use.
                        nameTaken = true;
                        break;
                    }
                }
                if (!nameTaken) {
                    // First free slot discovered ⇒ use this name.
                    return name;
                }
            }
        }
        // All slots taken; caller must decide how to proceed.
        return "";
    }

    // Builds the display label for an item number, e.g. "M1:".
    public static String formatLabel(int itemIndex) {
        // Example: 3 gives "M3:". There is no range check, so -1 gives "M-1:".
        return "M" + String.valueOf(itemIndex) + ":";
    }

    // Returns true if any item is selected.
    public static boolean hasSelection(List<MarkerPoint> markerPoints) {
        boolean selected = false;
        for (int i = 0; i < markerPoints.size(); i++) {
            if (markerPoints.get(i).isSelected()) {
                selected = true;
            }
        }
        return selected;
    }

    //setting a selected status of a placemark
    public static void selectByName(List<MarkerPoint> markerPoints, String name) {
        for (int i = 0; i < markerPoints.size(); i++) {
            // Every matching item is selected and the others keep their state. Call clearSelection
            // first if only one item should be selected.
            if (markerPoints.get(i).getLabel().equals(name)) {
                markerPoints.get(i).setSelected(true);
            }

        }
    }

    public static void selectByNameOrIndex(List<MarkerPoint> markerPoints, String name) {
        // Select by name; if no label matches, select by the index derived from the name.
        boolean exist = false;
        if (markerPoints.size() == 0) {
            return;
        } else {
            // First attempt exact label match.
            for (int i = 0; i < markerPoints.size(); i++) {

                if (markerPoints.get(i).getLabel().equals(name)) {
                    markerPoints.get(i).setSelected(true);
                    exist = true;
                }
            }
            // Fallback: derive index from trailing numeric portion of the label.
            if (!exist) {
                // Uses the text after the first "_": "textView_5" parses to 5 and selects the item
                // at position 3. The text must be a number from 2 to size + 1, or this throws.
                int index = Integer.parseInt(name.substring(name.indexOf("_") + 1));
                markerPoints.get(index - 2).setSelected(true);
            }
        }
    }

    // Copies index, point and amplitude from one item to another.
    public static void copyProperties(MarkerPoint toChange, MarkerPoint from) {
        // The label, selection and frequency of toChange stay as they were.
        toChange.setIndex(from.getIndex());
        toChange.setPoint(from.getPoint());
        toChange.setAmplitude(from.getAmplitude());
    }

    /**
     * Renumber (rename) marker labels so they run textView_1, textView_2, ...
     * in list order.
     */
    public static void renumberItems(List<MarkerPoint> markerPoints) {
        // Iterate over every logical slot that should exist.
        for (int i = 1; i <= markerPoints.size(); i++) {
            // Net effect: each label becomes "textView_" plus the item's 1-based position.
            // Example: [textView_2, textView_1] becomes [textView_1, textView_2]. Only labels
            // change; other fields stay with their items.
            String name = "textView_" + i;
            boolean existText = false;
            int indexc = i - 1;
            // Check if a label already conforms to expected sequence at this logical index.
            if ((indexc < markerPoints.size()) && name.equals(markerPoints.get(indexc).getLabel())) {
                existText = true;
                // Never true: the index is compared with itself.
                if (indexc != indexc) {
                    MarkerPoint t = markerPoints.get(indexc);

                    markerPoints.get(indexc).setSelected(markerPoints.get(indexc).isSelected());
                    markerPoints.get(indexc).setLabel(markerPoints.get(indexc).getLabel());
                    markerPoints.get(indexc).setFrequency(markerPoints.get(indexc).getFrequency());
                    markerPoints.get(indexc).setPoint(markerPoints.get(indexc).getPoint());

                    markerPoints.get(indexc).setSelected(t.isSelected());
                    markerPoints.get(indexc).setLabel(t.getLabel());
                    markerPoints.get(indexc).setFrequency(t.getFrequency());
                    markerPoints.get(indexc).setPoint(t.getPoint());

                }
            }
            if (!existText) {
                // Missing label ⇒ assign the correct sequential name.
                markerPoints.get(indexc).setLabel(name);
            }
        }
    }


}
