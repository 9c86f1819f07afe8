package accessibility.spans;

import android.os.Bundle;
import android.view.View;

/**
 * A callback interface for a command performed on a view.
 */
public interface SpanClickListener {
    /**
     * Performs the command on the given view.
     *
     * @param source The view the command is performed on.
     * @param spanParams The arguments of the command.
     * @return the result of the command.
     */
    boolean onSpanClick(View source, ExtrasSpan spanParams);
    
    /** A wrapper class for each span parameters. */
    abstract class ExtrasSpan {
        /** The additional parameters of this span. */
        Bundle extras;

        /**
         * Sets the additional parameters of this span.
         *
         * @param args Parameters to access additional parameters.
         */
        public void setExtras(Bundle args) {
            // Stores the bundle by reference; extras stays null until this is called.
            this.extras = args;
        }
    }
    
    /**
     * The subclasses add no members and differ only in type, so a listener can tell span kinds
     * apart with instanceof.
     */
    final class TextSpan extends ExtrasSpan {
    }
    
    final class ActionSpan extends ExtrasSpan {
    }
    
    final class HeadingSpan extends ExtrasSpan {
    }
    
    final class ButtonSpan extends ExtrasSpan {
    }
    
    final class ImageSpan extends ExtrasSpan {
    }

    final class ItemSpan extends ExtrasSpan {
    }

    final class LinkSpan extends ExtrasSpan {
    }
}
