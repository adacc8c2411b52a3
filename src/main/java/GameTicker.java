import java.util.TimerTask;

/**
 * GameTicker
 * 遊戯画面の処理を行う TimerTask クラス。
 * 毎ティックの状態更新を担当する。
 */
final class GameTicker extends TimerTask {
	// 自分と関連づいているキャンバスオブジェクト
	private final BoardCanvas canvas;

	/**
	 * 
	 * コンストラクタ
	 *
	 * @param canvas 対象のキャンバスオブジェクト
	 */
	GameTicker(BoardCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * タイマーの本処理。一定間隔ごとに自動で呼び出される。
	 * ポーズ中や画面状態が 12 以外のときは処理をスキップする。
	 */
	public final void run() {
		// Only runs while not paused and the screen state is 12; every other state leaves all
		// counters untouched this tick.
		if (!canvas.paused && canvas.screenState == 12) {
			++canvas.tickCount;

			// timeTicks advances only while targetCount is below targetsNeeded, blastFrame is 0,
			// not blocked, at least one of the four slots is empty, items remain and neither
			// sprite is visible.
			if (canvas.targetCount < canvas.targetsNeeded
					&& canvas.blastFrame == 0
					&& !canvas.blocked
					&& (!canvas.slotFilled[0]
					|| !canvas.slotFilled[1]
					|| !canvas.slotFilled[2]
					|| !canvas.slotFilled[3])
					&& canvas.itemCount > 0
					&& !canvas.timerSprite.isVisible()
					&& !canvas.bombSprite.isVisible()) {
				++canvas.timeTicks;
			}

			// Every 9 qualifying ticks one item is consumed, except that blocked is not rechecked
			// here.
			if (canvas.itemCount > 0 && canvas.timeTicks >= 9) {
				if (canvas.targetCount < canvas.targetsNeeded
						&& canvas.blastFrame == 0
						&& (!canvas.slotFilled[0]
						|| !canvas.slotFilled[1]
						|| !canvas.slotFilled[2]
						|| !canvas.slotFilled[3])
						&& canvas.itemCount > 0
						&& !canvas.timerSprite.isVisible()
						&& !canvas.bombSprite.isVisible()) {
					--canvas.itemCount;
					canvas.repaint();
				}

				// Reset even when no item was consumed, so the next decrement needs another 9
				// ticks.
				canvas.timeTicks = 0;
			}
		}

	}
}
