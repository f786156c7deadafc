// Stand-in for the outside dialog library's show effects (see PopupBuilder).
package unnamed;

public enum AnimationStyle {
    /** The dialog opens from a vertical slit in its middle to its full width. */
    Slit
}
