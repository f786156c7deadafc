// Stand-in for the outside help-overlay library (see TutorialSequence): one step, a title and
// description shown at a target point, with its highlight rectangle left clear.
package unnamed;

import android.content.Context;

public class TutorialBuilder {

    float targetX;
    float targetY;
    HighlightRect highlight;
    String title;
    String description;

    public static class Builder {

        private final TutorialBuilder step = new TutorialBuilder();

        public Builder(Context context) {
        }

        public Builder setTarget(float x, float y) {
            step.targetX = x;
            step.targetY = y;
            return this;
        }

        public Builder setHighlight(HighlightRect highlight) {
            step.highlight = highlight;
            return this;
        }

        public Builder setTitle(String title) {
            step.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            step.description = description;
            return this;
        }

        public TutorialBuilder build() {
            return step;
        }
    }
}
