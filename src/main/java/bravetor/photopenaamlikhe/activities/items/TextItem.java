/*
 * Pairs a TextSticker with an integer id and a label. An item built with the no-argument
 * constructor keeps a null sticker and label and an id of 0.
 */
package bravetor.photopenaamlikhe.activities.items;

import bravetor.photopenaamlikhe.activities.stickers.TextSticker;

public class TextItem {
    CharSequence label;
    TextSticker sticker;
    int id;
    public TextItem() {

    }

    public TextItem(int id, TextSticker sticker, CharSequence label) {
        this.sticker = sticker;
        this.id = id;
        this.label = label;
    }

    public CharSequence getLabel() {
        return label;
    }
    public TextSticker getSticker() {
        return sticker;
    }
    public int getId() {
        return id;
    }
}
