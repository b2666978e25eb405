package scaletransition;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Either method may return null, meaning that view gets no animation for that change.
 */
public interface Transition {

  /**
   * Create animator for view when attached to parent container
   */
  @Nullable Animator createIn(@NonNull ViewGroup parent, @NonNull View view);

  /**
   * Create animator for view when detached from parent container
   */
  @Nullable Animator createOut(@NonNull ViewGroup parent, @NonNull View view);
}
