/*
 * Click listener that calls provide() on its task on every click and discards the returned value.
 * Both kind values reach the same call, and the task runs on the thread that delivers the click.
 */
package unnamed;

import android.view.View;

// Exécute la tâche au clic.
public final class ClickAction implements View.OnClickListener {
    public final byte           kind;
    public final ValueProvider  task;

  public ClickAction(ValueProvider task, byte kind) {
    this.kind = kind;
    this.task = task;
  }

  @Override
  public final void onClick(View view) {
    if (this.kind == 0) {
      this.task.provide();
    } else {
      this.task.provide();
    }
  }

}
