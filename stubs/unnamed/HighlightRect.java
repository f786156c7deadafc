// Stand-in for the outside help-overlay library (see TutorialSequence): the rectangle, in window
// pixels, that a step leaves clear of the dimmed overlay.
package unnamed;

public class HighlightRect {

    final int left;
    final int top;
    final int right;
    final int bottom;

    public HighlightRect(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.right = left + width;
        this.bottom = top + height;
    }
}
