/*
 * Simulates and draws an auto-running player on a tile grid. Each frame, updateState moves the
 * inherited transform and fires any pending timed action. It then handles wall let-go and ledge
 * falls, caps fall speed, resolves collisions against the 3x3 tiles around the player, and scans
 * active sprites for hazards and water. Within this class, state changes only in updateState, die,
 * snapToFloor and the start* methods, usually together with a new super.renderer chosen from
 * twelve prebuilt animations. Positions are in tile units with tile centres on integers, and the
 * body is 0.65 wide, so 0.325 recurs as its half-size. die starts a stagger whose end updateState
 * reports by returning 1.
 */
package app.game.effects;

import android.util.Log;

import app.audio.FadeDownThread;
import app.audio.GameAudio;
import app.game.save.SaveManager;
import app.world.map.TileMap;
import app.game.actors.Sprite;
import common.util.RandomUtil;
import game.scene.GameScene;
import entity.Actor;
import app.sprite.AnimatedSprite;
import app.sprite.config.AnimationConfig;
import app.color.ArgbColor;
import app.color.FlingPoint;
import app.color.PointF;
import contract.Scene;
import tilemap.TileInfo;
import view.ViewportTransform;

import java.util.ArrayList;

public class Player extends Actor {
	public AnimatedSprite walkRightAnim;
	public AnimatedSprite walkLeftAnim;
	public AnimatedSprite idleRightAnim;
	public AnimatedSprite idleLeftAnim;
	public AnimatedSprite wallSlideLeftAnim;
	public AnimatedSprite wallSlideRightAnim;
	public AnimatedSprite jumpUpLeftAnim;
	public AnimatedSprite jumpPeakLeftAnim;
	public AnimatedSprite fallLeftAnim;
	public AnimatedSprite jumpUpRightAnim;
	public AnimatedSprite jumpPeakRightAnim;
	public AnimatedSprite fallRightAnim;
	
	public GameScene gameScene;
	public TileMap level;
	
	public boolean facingRight;
	
	/**
	 * Counts down by elapsed at the end of each updateState; emitDust spawns smoke only once it is
	 * at or below zero, then refills it.
	 */
	public float dustTimer;
	/**
	 * Stagger length, reset to 2000 by die and reduced only while staggering; updateState returns
	 * 1 once it drops below zero.
	 */
	public float bounceTimer;
	/**
	 * Filled by die with the position at the moment of the hit.
	 */
	public PointF bounceBox;
	
	/**
	 * State codes stored in state. Staggering skips all timed actions, collision and hazard checks
	 * until bounceTimer runs out. Landing is entered only when a wall slide reaches the floor.
	 */
	static final int STATE_RUNNING = 1;
	static final int STATE_STAGGERING = 2;
	static final int STATE_JUMPING_UP = 3;
	static final int STATE_WALL_SLIDING = 5;
	static final int STATE_LANDING = 7;
	static final int STATE_WALL_STARTING = 9;
	
	public int state;
	/**
	 * Timed action trigger: while it is above zero, updateState performs the jump, wall kick or
	 * climb that fits the current state. The constructor sets it to -100.
	 */
	public long stateTimer;
	
	/**
	 * Whether a water sprite overlapped on the previous frame; updateState compares it with this
	 * frame's overlap.
	 */
	public boolean inWater;
	
	/**
	 * Set while inside an underwater sprite. It switches jump speed, gravity and the fall-speed
	 * cap to their smaller values.
	 */
	public boolean lowGravity;
	
	/**
	 * Builds the twelve animations, each from a new AnimationConfig made from the named scene
	 * texture and given colour 0.25, 0.25, 0.25, 1. Right and Left variants of one texture differ
	 * by reverse() on one of them or by startAnimation's last argument.
	 */
	public Player(AnimatedSprite config, TileMap level, ViewportTransform viewport, final GameScene gameScene) {
		super(config, viewport);
		this.bounceTimer = 2000f;
		this.dustTimer = 0;
		this.stateTimer = -100;
		AnimationConfig texture0 = gameScene.getTexture("walking");
		AnimationConfig copy0 = new AnimationConfig(texture0);
		this.walkRightAnim = new AnimatedSprite(copy0);
		this.walkRightAnim.startAnimation(4, 150f, false);
		this.walkRightAnim.update(2000f);
		this.walkRightAnim.setColor(0.25f, 0.25f, 0.25f, 1f);
		AnimationConfig texture1 = gameScene.getTexture("walking");
		AnimationConfig copy1 = new AnimationConfig(texture1);
		this.walkLeftAnim = new AnimatedSprite(copy1);
		this.walkLeftAnim.startAnimation(4, 150f, true);
		this.walkLeftAnim.update(2000f);
		this.walkLeftAnim.setColor(0.25f, 0.25f, 0.25f, 1f);
		AnimationConfig texture2 = gameScene.getTexture("idle");
		AnimationConfig copy2 = new AnimationConfig(texture2);
		this.idleRightAnim = new AnimatedSprite(copy2);
		this.idleRightAnim.startAnimation(4, 150f, false);
		this.idleRightAnim.update(2000f);
		this.idleRightAnim.setColor(0.25f, 0.25f, 0.25f, 1f);
		AnimationConfig texture3 = gameScene.getTexture("idle");
		AnimationConfig copy3 = new AnimationConfig(texture3);
		this.idleLeftAnim = new AnimatedSprite(copy3);
		this.idleLeftAnim.startAnimation(4, 150f, true);
		this.idleLeftAnim.update(2000f);
		this.idleLeftAnim.setColor(0.25f, 0.25f, 0.25f, 1f);
		AnimationConfig texture4 = gameScene.getTexture("wall_slide");
		AnimationConfig copy4 = new AnimationConfig(texture4);
		this.wallSlideLeftAnim = new AnimatedSprite(copy4);
		this.wallSlideLeftAnim.reverse();
		this.wallSlideLeftAnim.setColor(0.25f, 0.25f, 0.25f, 1f);
		AnimationConfig texture5 = gameScene.getTexture("wall_slide");
		AnimationConfig copy5 = new AnimationConfig(texture5);
		this.wallSlideRightAnim = new AnimatedSprite(copy5);
		this.wallSlideRightAnim.setColor(0.25f, 0.25f, 0.25f, 1f);
		AnimationConfig texture6 = gameScene.getTexture("jump_up");
		AnimationConfig copy6 = new AnimationConfig(texture6);
		this.jumpUpLeftAnim = new AnimatedSprite(copy6);
		this.jumpUpLeftAnim.setColor(0.25f, 0.25f, 0.25f, 1f);
		AnimationConfig texture7 = gameScene.getTexture("jump");
		AnimationConfig copy7 = new AnimationConfig(texture7);
		this.jumpPeakLeftAnim = new AnimatedSprite(copy7);
		this.jumpPeakLeftAnim.setColor(0.25f, 0.25f, 0.25f, 1f);
		AnimationConfig texture8 = gameScene.getTexture("jump_down");
		AnimationConfig copy8 = new AnimationConfig(texture8);
		this.fallLeftAnim = new AnimatedSprite(copy8);
		this.fallLeftAnim.setColor(0.25f, 0.25f, 0.25f, 1f);
		AnimationConfig texture9 = gameScene.getTexture("jump_up");
		AnimationConfig copy9 = new AnimationConfig(texture9);
		this.jumpUpRightAnim = new AnimatedSprite(copy9);
		this.jumpUpRightAnim.reverse();
		this.jumpUpRightAnim.setColor(0.25f, 0.25f, 0.25f, 1f);
		AnimationConfig texture10 = gameScene.getTexture("jump");
		AnimationConfig copy10 = new AnimationConfig(texture10);
		this.jumpPeakRightAnim = new AnimatedSprite(copy10);
		this.jumpPeakRightAnim.reverse();
		this.jumpPeakRightAnim.setColor(0.25f, 0.25f, 0.25f, 1f);
		AnimationConfig texture11 = gameScene.getTexture("jump_down");
		AnimationConfig copy11 = new AnimationConfig(texture11);
		this.fallRightAnim = new AnimatedSprite(copy11);
		this.fallRightAnim.reverse();
		this.fallRightAnim.setColor(0.25f, 0.25f, 0.25f, 1f);
		super.renderer = this.idleLeftAnim;
		this.gameScene = gameScene;
		// Body size 0.65 in both axes, half of which is the 0.325 offset used by every snap and
		// edge test; the renderer gets the same size in screen units through viewport.scale.
		this.dimensions.setPosition(0.65f, 0.65f);
		Scene renderer = super.renderer;
		float scaledSize = super.viewport.scale * 0.65f;
		renderer.setSize(scaledSize, scaledSize);
		this.level = level;
		this.setAccelerationY(-3.0E-5f);
		this.setVelocityX(0.004f);
		// Starting as jumping, with gravity -0.00003 and rightward speed 0.004, makes the first
		// floor contact in snapToFloor call startWalking.
		this.state = STATE_JUMPING_UP;
		this.facingRight = true;
		this.bounceBox = new PointF();
		this.inWater = false;
		this.lowGravity = false;
	}
	
	/**
	 * While staggering, this returns the position copied into bounceBox at the hit, not the
	 * moving transform.
	 */
	public PointF getHitbox() {
		PointF result = this.state == STATE_STAGGERING ? this.bounceBox : super.transform;
		return result;
	}
	
	/**
	 * Throttled smoke puff at the player's position. Once dustTimer is used up, the next gap is 50
	 * plus randomInt(0, 100) while wall sliding, or 100 plus it otherwise. For example, a draw of
	 * 30 gives 80 during a slide and 130 elsewhere.
	 */
	public final void emitDust() {
		if (this.dustTimer <= 0f) {
			ViewportTransform viewport = super.viewport;
			PointF transform = super.transform;
			float transformX = transform.x;
			float transformY = transform.y;
			Particle.spawnSmoke(viewport, transformX, transformY, 0.65f, this.level);
			this.dustTimer = this.state == STATE_WALL_SLIDING ? RandomUtil.randomInt(0, 100) + 50 : RandomUtil.randomInt(0, 100) + 100;
		}
	}
	
	/**
	 * Puts the top edge (y + 0.325) on yDest and turns upward speed into 40% of it downward, so
	 * 0.01 becomes -0.004. Anchor and transform move by the same offset: yDest 5.5 and y 5.3 give
	 * offset -0.125 and y 5.175.
	 */
	public final void snapToCeiling(float yDest) {
		this.setVelocityY(-this.getVelocityY() * 0.4f);
		float yOffset = yDest - 0.325f - super.transform.y;
		super.transform.anchor.translateY(yOffset);
		super.transform.y = yDest - 0.325f;
	}
	
	/**
	 * Puts the right edge on xDest, stops horizontal motion and faces right. Only from jumping or
	 * running does it grab the wall: still rising starts the climb, otherwise the slide.
	 * Staggering, landing and wall states keep their state.
	 */
	public final void snapToRightWall(float xDest) {
		this.facingRight = true;
		this.setVelocityX(0f);
		float xOffset = xDest - 0.325f - super.transform.x;
		super.transform.anchor.translateX(xOffset);
		super.transform.x = xDest - 0.325f;
		if (this.state == STATE_JUMPING_UP || this.state == STATE_RUNNING) {
			if (this.getVelocityY() > 0f) {
				this.startWallClimb();
			} else {
				this.startWallSlide();
			}
		}
	}
	
	/**
	 * Facing is set first, as in snapToRightWall, because startWallClimb and startWallSlide choose
	 * their animation from facingRight.
	 */
	public final void snapToLeftWall(float xDest) {
		this.facingRight = false;
		this.setVelocityX(0f);
		// Mirror of the right-wall case: the left edge x - 0.325 lands on xDest, so the centre
		// goes to xDest + 0.325.
		float xOffset = xDest + 0.325f - super.transform.x;
		super.transform.anchor.translateX(xOffset);
		super.transform.x = xDest + 0.325f;
		if (this.state == STATE_JUMPING_UP || this.state == STATE_RUNNING) {
			if (this.getVelocityY() > 0f) {
				this.startWallClimb();
			} else {
				this.startWallSlide();
			}
		}
	}
	
	/**
	 * Puts the bottom edge on yDest and stops vertical motion. A jump ends in running; a wall
	 * slide ends in landing, with no gravity and an idle animation. Then running, whether it began
	 * now or earlier, raises two smoke puffs, and any other state throws two drops. Example: yDest
	 * 6.5 places the centre at 6.825.
	 */
	public final void snapToFloor(float yDest) {
		this.setVelocityY(0f);
		float yOffset = yDest + 0.325f - super.transform.y;
		super.transform.anchor.translateY(yOffset);
		super.transform.y = yDest + 0.325f;
		if (this.state == STATE_JUMPING_UP) {
			this.startWalking();
		} else if (this.state == STATE_WALL_SLIDING) {
			GameAudio.pauseSound();
			this.state = STATE_LANDING;
			this.setAccelerationY(0f);
			Scene renderer;
			if (this.facingRight) {
				renderer = this.idleRightAnim;
			} else {
				renderer = this.idleLeftAnim;
			}
			super.renderer = renderer;
		}
		if (this.state == STATE_RUNNING) {
			ViewportTransform viewport = super.viewport;
			PointF transform = super.transform;
			float transformX = transform.x;
			float transformY = transform.y;
			Particle.spawnSmoke(viewport, transformX, transformY, 0.65f, this.level);
			ViewportTransform viewport2 = super.viewport;
			PointF transform2 = super.transform;
			float transformX2 = transform2.x;
			float transformY2 = transform2.y;
			Particle.spawnSmoke(viewport2, transformX2, transformY2, 0.65f, this.level);
		} else {
			ViewportTransform viewport3 = super.viewport;
			PointF transform3 = super.transform;
			float transformX3 = transform3.x;
			float transformY3 = transform3.y;
			Particle.spawnDrop(viewport3, transformX3, transformY3, 0.65f, this.level, this.facingRight);
			ViewportTransform viewport4 = super.viewport;
			PointF transform4 = super.transform;
			float transformX4 = transform4.x;
			float transformY4 = transform4.y;
			Particle.spawnDrop(viewport4, transformX4, transformY4, 0.65f, this.level, this.facingRight);
		}
	}
	
	/**
	 * Advances one frame. It returns 1 only when the stagger timer after a hazard hit runs out,
	 * otherwise 0.
	 */
	public float updateState(float elapsed) {
		FlingPoint transform = super.transform;
		// Position before this frame's advance. The collision checks compare it with the position
		// after the advance to tell which edges were crossed.
		float xBeforeAdvance = transform.x;
		float yBeforeAdvance = transform.y;
		int startState = this.state;
		// A stagger only moves and animates the player; syncSprite runs here because the early
		// return skips the one at the end.
		if (startState == STATE_STAGGERING) {
			float timeAdvance = transform.advance(elapsed);
			// The screen position is refreshed only when advance returns a non-negative value.
			if (timeAdvance >= 0f) {
				Scene renderer = super.renderer;
				float screenX = super.viewport.toScreenX(super.transform);
				float screenY = super.viewport.toScreenY(super.transform);
				renderer.setPosition(screenX, screenY);
			}
			super.renderer.update(elapsed);
			this.syncSprite();
			this.bounceTimer -= elapsed;
			if (this.bounceTimer < 0f) {
				return 1f;
			}
			return 0f;
		}
		float timeAdvance2 = transform.advance(elapsed);
		if (timeAdvance2 >= 0f) {
			Scene renderer2 = super.renderer;
			float screenX2 = super.viewport.toScreenX(super.transform);
			float screenY2 = super.viewport.toScreenY(super.transform);
			renderer2.setPosition(screenX2, screenY2);
		}
		super.renderer.update(elapsed);
		// stateTimer is a long, so the compound subtraction truncates toward zero: from -100, a
		// step of 16.7 gives -116.
		this.stateTimer -= elapsed;
		// While stateTimer is positive, the state picks the action. Running jumps. A slide or wall
		// start kicks off the other way at 0.004. Landing launches upward at 0.01 (0.003 in low
		// gravity) into a wall climb, so a later positive frame kicks off from that wall start.
		if (this.stateTimer > 0L) {
			if (this.state == STATE_RUNNING) {
				GameAudio.playJumpSound();
				this.startJump();
			} else if (this.state == STATE_WALL_SLIDING) {
				GameAudio.playWallSound();
				// Facing is flipped first so the kick speed and startJump's animation both point
				// away from the wall.
				this.facingRight = !this.facingRight;
				float jumpOffX = this.facingRight ? 0.004f : -0.004f;
				this.setVelocityX(jumpOffX);
				this.startJump();
			} else if (this.state == STATE_LANDING) {
				GameAudio.playJumpSound();
				float jumpVel = this.lowGravity ? 0.003f : 0.01f;
				this.setVelocityY(jumpVel);
				this.startWallClimb();
			} else if (this.state == STATE_WALL_STARTING) {
				GameAudio.playWallSound();
				this.facingRight = !this.facingRight;
				float jumpOffX = this.facingRight ? 0.004f : -0.004f;
				this.setVelocityX(jumpOffX);
				this.startJump();
			}
		}
		// The wall-start state becomes a slide once vertical speed falls to -0.003, the fixed
		// slide speed set by startWallSlide.
		if (this.state == STATE_WALL_STARTING && this.getVelocityY() <= -0.003f) {
			this.startWallSlide();
		}
		if (this.state == STATE_WALL_SLIDING || this.state == STATE_WALL_STARTING) {
			PointF wallTransform = super.transform;
			// Rounds the centre to the nearest tile because tile centres sit on integers: x 3.6
			// gives column 4.
			int wallCol = (int) (wallTransform.x + 0.5f);
			int wallRow = (int) (wallTransform.y + 0.5f);
			// Let go of the wall once the tile beside the player is no longer solid
			if (this.facingRight) {
				if (this.level.getTileAt(wallCol + 1, wallRow) == null || !this.level.getTileAt(wallCol + 1, wallRow).spriteDef.solid) {
					// Lets go only when the whole body fits inside that row, which means the
					// centre is within 0.175 of the row centre: for row 7, y between 6.825 and
					// 7.175. The player then moves toward the former wall side at 0.004, over the
					// ledge, under gravity.
					if (super.transform.y + 0.325f < wallRow + 0.5f && super.transform.y - 0.325f > wallRow - 0.5f) {
						this.state = STATE_JUMPING_UP;
						float spot = this.lowGravity ? -0.00001f : -0.00003f;
						this.setAccelerationY(spot);
						this.setVelocityX(0.004f);
						super.renderer = this.facingRight ? this.walkRightAnim : this.walkLeftAnim;
					}
				}
			} else if (this.level.getTileAt(wallCol - 1, wallRow) == null || !this.level.getTileAt(wallCol - 1, wallRow).spriteDef.solid) {
				if (super.transform.y + 0.325f < wallRow + 0.5f && super.transform.y - 0.325f > wallRow - 0.5f) {
					this.state = STATE_JUMPING_UP;
					float spot = this.lowGravity ? -0.00001f : -0.00003f;
					this.setAccelerationY(spot);
					this.setVelocityX(-0.004f);
					super.renderer = this.facingRight ? this.walkRightAnim : this.walkLeftAnim;
				}
			}
			// Runs on every frame in both wall states; dustTimer limits it to one puff per
			// interval.
			this.emitDust();
		}
		PointF transform3 = super.transform;
		int col = (int) (transform3.x + 0.5f);
		int row = (int) (transform3.y + 0.5f);
		// Running has no gravity, so falling off a ledge is detected here instead of by collision.
		// The tile below is read with both getTileAt and createTile, and the createTile result
		// goes back to level.freeSprites whatever the outcome. A null getTileAt result keeps the
		// player running.
		if (this.state == STATE_RUNNING) {
			Sprite bottomTile = this.level.getTileAt(col, row - 1);
			Sprite bottomTileCache = this.level.createTile(col, row - 1);
			this.emitDust();
			if (bottomTile != null) {
				TileInfo spriteDef = bottomTile.spriteDef;
				if (!spriteDef.solid && !spriteDef.platform) {
					// Facing right, the fall starts once x passes col - 0.175, the left edge being
					// past the tile's left border; facing left, once x is below col + 0.175. It
					// does not start when the createTile result is a platform.
					float transformX2 = super.transform.x;
					// Walked off the edge of the tile below
					if ((transformX2 - 0.325f > col - 0.5f && this.facingRight ||
						transformX2 + 0.325f < col + 0.5f && !this.facingRight)
						&& (bottomTileCache == null || !bottomTileCache.spriteDef.platform)) {
						this.state = STATE_JUMPING_UP;
						float spot = this.lowGravity ? -0.00001f : -0.00003f;
						this.setAccelerationY(spot);
					}
				}
			}
			if (bottomTileCache != null) {
				this.level.freeSprites[bottomTileCache.getTileId()].add(bottomTileCache);
			}
		}
		// Caps fall speed at 0.01 in low gravity and 0.04 otherwise. lowGravity still holds the
		// previous frame's value here, since it is rebuilt further down.
		if (this.lowGravity && this.getVelocityY() < -0.01f) {
			this.setVelocityY(-0.01f);
		} else if (this.getVelocityY() < -0.04f) {
			this.setVelocityY(-0.04f);
		}
		PointF transform4 = super.transform;
		float finalX = transform4.x;
		float finalY = transform4.y;
		// Tile under the centre after the move; each collision case scans the 3x3 block around it.
		int tileCol = (int) (finalX + 0.5f);
		int tileRow = (int) (finalY + 0.5f);
		// Resolve collisions with the surrounding tiles depending on the direction of movement
		collision:
		{
			// The move direction picks the case: purely vertical, purely horizontal, diagonal
			// falling or diagonal rising. With no movement at all, no scan runs and only the
			// hazard check below does.
			if (xBeforeAdvance == finalX) {
				if (yBeforeAdvance != finalY) {
					if (finalY < yBeforeAdvance) {
						// Falling scans each column from the top row down, so the first match is
						// the highest floor crossed. Solid and platform tiles can be floors;
						// createTile results count only when they are platforms.
						for (int tx = tileCol - 1; tx < tileCol + 2; tx++) {
							for (int ty = tileRow + 1; ty > tileRow - 2; ty--) {
								Sprite tile = this.level.getTileAt(tx, ty);
								if (tile != null) {
									TileInfo spriteDef = tile.spriteDef;
									if ((spriteDef.solid || spriteDef.platform) && tile.collidesWith(this)) {
										float floorY = tile.transform.y + 0.5f;
										// A floor counts only if its top was crossed this frame,
										// at or below the old bottom and at or above the new one.
										// Example: y 6.9 to 6.8 moves the bottom from 6.575 to
										// 6.475, so a tile centred at 6 with top 6.5 snaps the
										// centre to 6.825.
										if (floorY <= yBeforeAdvance - 0.325f && floorY >= super.transform.y - 0.325f) {
											this.snapToFloor(floorY);
											break collision;
										}
									}
								}
								// Cached tiles from createTile are handed back to
								// level.freeSprites, indexed by getTileId(), once checked.
								Sprite cachedTile = this.level.createTile(tx, ty);
								if (cachedTile != null && cachedTile.spriteDef.platform && cachedTile.collidesWith(this)) {
									float floorY = cachedTile.transform.y + 0.5f;
									if (floorY <= yBeforeAdvance - 0.325f && floorY >= super.transform.y - 0.325f) {
										// The cached tile is handed back before snapping, because
										// the break skips the hand-back further down.
										this.level.freeSprites[cachedTile.getTileId()].add(cachedTile);
										this.snapToFloor(floorY);
										break collision;
									}
								}
								if (cachedTile != null) {
									this.level.freeSprites[cachedTile.getTileId()].add(cachedTile);
								}
							}
						}
					} else {
						// Rising checks only solid tiles, so platforms never act as ceilings; rows
						// are scanned bottom up, nearest first.
						for (int tx = tileCol - 1; tx < tileCol + 2; tx++) {
							for (int ty = tileRow - 1; ty < tileRow + 2; ty++) {
								Sprite tile = this.level.getTileAt(tx, ty);
								if (tile != null && tile.spriteDef.solid && tile.collidesWith(this)) {
									float ceilingY = tile.transform.y - 0.5f;
									// The top edge gets the same crossing test: the tile's bottom
									// must lie between the old and new top.
									if (ceilingY >= yBeforeAdvance + 0.325f && ceilingY < super.transform.y + 0.325f) {
										this.snapToCeiling(ceilingY);
										break collision;
									}
								}
							}
						}
					}
				}
			} else if (yBeforeAdvance == finalY) {
				// Rightward moves scan columns left to right and leftward moves right to left, so
				// the nearest wall along the move is found first.
				if (finalX > xBeforeAdvance) {
					for (int tx = tileCol - 1; tx < tileCol + 2; tx++) {
						for (int ty = tileRow - 1; ty < tileRow + 2; ty++) {
							Sprite tile = this.level.getTileAt(tx, ty);
							if (tile != null && tile.spriteDef.solid && tile.collidesWith(this)) {
								float wallX = tile.transform.x - 0.5f;
								if (wallX >= xBeforeAdvance + 0.325f && wallX < super.transform.x + 0.325f) {
									this.snapToRightWall(wallX);
									break collision;
								}
							}
						}
					}
				} else {
					for (int tx = tileCol + 1; tx > tileCol - 2; tx--) {
						for (int ty = tileRow - 1; ty < tileRow + 2; ty++) {
							Sprite tile = this.level.getTileAt(tx, ty);
							if (tile != null && tile.spriteDef.solid && tile.collidesWith(this)) {
								float wallX = tile.transform.x + 0.5f;
								if (wallX <= xBeforeAdvance - 0.325f && wallX > super.transform.x - 0.325f) {
									this.snapToLeftWall(wallX);
									break collision;
								}
							}
						}
					}
				}
			} else if (finalY < yBeforeAdvance) {
				if (finalX > xBeforeAdvance) {
					// In diagonal moves, one floor snap and one wall snap may both happen in the
					// same frame. Each flag blocks a second snap of its kind, and the block is
					// left once both are set. Later tests see the position already moved by an
					// earlier snap.
					boolean verticalDone = false;
					boolean wallDone = false;
					for (int tx = tileCol - 1; tx < tileCol + 2; tx++) {
						for (int ty = tileRow + 1; ty > tileRow - 2; ty--) {
							Sprite tile = this.level.getTileAt(tx, ty);
							if (tile != null) {
								TileInfo spriteDef = tile.spriteDef;
								if ((spriteDef.solid || spriteDef.platform) && tile.collidesWith(this)) {
									// One-way platforms never block sideways
									if (tile.spriteDef.platform) {
										wallDone = true;
									}
									float floorY = tile.transform.y + 0.5f;
									if (floorY <= yBeforeAdvance - 0.325f && floorY >= super.transform.y - 0.325f && !verticalDone) {
										this.snapToFloor(floorY);
										if (wallDone) {
											break collision;
										}
										verticalDone = true;
									}
									float wallX = tile.transform.x - 0.5f;
									if (wallX >= xBeforeAdvance + 0.325f && wallX < super.transform.x + 0.325f && !wallDone) {
										this.snapToRightWall(wallX);
										if (verticalDone) {
											break collision;
										}
										wallDone = true;
									}
								}
							}
							// A platform from createTile ends the scan by itself, even when no
							// wall has been handled yet.
							Sprite cachedTile = this.level.createTile(tx, ty);
							if (cachedTile != null && cachedTile.spriteDef.platform && cachedTile.collidesWith(this)) {
								float floorY = cachedTile.transform.y + 0.5f;
								if (floorY <= yBeforeAdvance - 0.325f && floorY >= super.transform.y - 0.325f && !verticalDone) {
									this.level.freeSprites[cachedTile.getTileId()].add(cachedTile);
									this.snapToFloor(floorY);
									break collision;
								}
							}
							if (cachedTile != null) {
								this.level.freeSprites[cachedTile.getTileId()].add(cachedTile);
							}
						}
					}
				} else {
					boolean verticalDone = false;
					boolean wallDone = false;
					for (int tx = tileCol + 1; tx > tileCol - 2; tx--) {
						for (int ty = tileRow + 1; ty > tileRow - 2; ty--) {
							Sprite tile = this.level.getTileAt(tx, ty);
							if (tile != null) {
								TileInfo spriteDef = tile.spriteDef;
								if ((spriteDef.solid || spriteDef.platform) && tile.collidesWith(this)) {
									// One-way platforms never block sideways
									if (tile.spriteDef.platform) {
										wallDone = true;
									}
									float floorY = tile.transform.y + 0.5f;
									if (floorY <= yBeforeAdvance - 0.325f && floorY >= super.transform.y - 0.325f && !verticalDone) {
										this.snapToFloor(floorY);
										if (wallDone) {
											break collision;
										}
										verticalDone = true;
									}
									float wallX = tile.transform.x + 0.5f;
									if (wallX <= xBeforeAdvance - 0.325f && wallX > super.transform.x - 0.325f && !wallDone) {
										this.snapToLeftWall(wallX);
										if (verticalDone) {
											break collision;
										}
										wallDone = true;
									}
								}
							}
							Sprite cachedTile = this.level.createTile(tx, ty);
							if (cachedTile != null && cachedTile.spriteDef.platform && cachedTile.collidesWith(this)) {
								float floorY = cachedTile.transform.y + 0.5f;
								if (floorY <= yBeforeAdvance - 0.325f && floorY >= super.transform.y - 0.325f && !verticalDone) {
									this.level.freeSprites[cachedTile.getTileId()].add(cachedTile);
									this.snapToFloor(floorY);
									break collision;
								}
							}
							if (cachedTile != null) {
								this.level.freeSprites[cachedTile.getTileId()].add(cachedTile);
							}
						}
					}
				}
			} else if (finalX > xBeforeAdvance) {
				// Rising diagonally pairs a ceiling snap with a wall snap, again over solid tiles
				// only.
				boolean verticalDone = false;
				boolean wallDone = false;
				for (int tx = tileCol - 1; tx < tileCol + 2; tx++) {
					for (int ty = tileRow - 1; ty < tileRow + 2; ty++) {
						Sprite tile = this.level.getTileAt(tx, ty);
						if (tile != null && tile.spriteDef.solid && tile.collidesWith(this)) {
							float ceilingY = tile.transform.y - 0.5f;
							if (ceilingY >= yBeforeAdvance + 0.325f && ceilingY < super.transform.y + 0.325f && !verticalDone) {
								this.snapToCeiling(ceilingY);
								if (wallDone) {
									break collision;
								}
								verticalDone = true;
							}
							float wallX = tile.transform.x - 0.5f;
							if (wallX >= xBeforeAdvance + 0.325f && wallX < super.transform.x + 0.325f && !wallDone) {
								this.snapToRightWall(wallX);
								if (verticalDone) {
									break collision;
								}
								wallDone = true;
							}
						}
					}
				}
			} else {
				boolean verticalDone = false;
				boolean wallDone = false;
				for (int tx = tileCol + 1; tx > tileCol - 2; tx--) {
					for (int ty = tileRow - 1; ty < tileRow + 2; ty++) {
						Sprite tile = this.level.getTileAt(tx, ty);
						if (tile != null && tile.spriteDef.solid && tile.collidesWith(this)) {
							float ceilingY = tile.transform.y - 0.5f;
							if (ceilingY >= yBeforeAdvance + 0.325f && ceilingY < super.transform.y + 0.325f && !verticalDone) {
								this.snapToCeiling(ceilingY);
								if (wallDone) {
									break collision;
								}
								verticalDone = true;
							}
							float wallX = tile.transform.x + 0.5f;
							if (wallX <= xBeforeAdvance - 0.325f && wallX > super.transform.x - 0.325f && !wallDone) {
								this.snapToLeftWall(wallX);
								if (verticalDone) {
									break collision;
								}
								wallDone = true;
							}
						}
					}
				}
			}
			// Reached only when no snap broke out of the block, so hazard tiles are not checked on
			// a frame with a collision snap.
			for (int tx = tileCol - 1; tx < tileCol + 2; tx++) {
				for (int ty = tileRow - 1; ty < tileRow + 2; ty++) {
					Sprite tile = this.level.getTileAt(tx, ty);
					// Asks the player's collidesInner about each tile, while the active-sprite
					// loop below asks each sprite about the player. Each overlapping damage tile
					// calls die again, restarting the stagger from that tile.
					if (tile != null && this.collidesInner(tile) && tile.spriteDef.damage) {
						this.die(tile);
					}
				}
			}
		}
		ArrayList<Sprite> activeSprites = this.level.activeSprites;
		// lowGravity is rebuilt each frame from the overlapping sprites, so it lasts only while
		// inside a deep-water sprite.
		this.lowGravity = false;
		boolean touchingWater = false;
		// Each overlapping active sprite is handled. Damage calls die. Water triggers the entry
		// splash and possibly low gravity. Lava, checked only when the sprite is not water, throws
		// 25 debris particles on every frame of overlap.
		for (int i = 0; i < activeSprites.size(); i++) {
			if (activeSprites.get(i).collidesInner(this)) {
				if (activeSprites.get(i).spriteDef.damage) {
					this.die(activeSprites.get(i));
				}
				if (activeSprites.get(i).spriteDef.acqua) {
					if (!this.inWater) {
						this.spawnSplash();
						this.inWater = true;
					}
					if (activeSprites.get(i).spriteDef.underwater) {
						this.lowGravity = true;
						// Only normal gravity is softened; the zero acceleration of running,
						// sliding and landing stays zero.
						if (super.transform.acceleration.y == -0.00003f) {
							this.setAccelerationY(-0.00001f);
						}
					}
					touchingWater = true;
				} else if (activeSprites.get(i).spriteDef.lava) {
					for (int j = 0; j < 25; ++j) {
						Particle.spawnTileDebris(this.gameScene, super.viewport, super.transform.x, super.transform.y, 0.65f, this.level);
					}
				}
			}
		}
		// Leaving the water splashes again
		if (this.inWater && !touchingWater) {
			this.spawnSplash();
		}
		// inWater follows overlap, so the splash fires once on entering and once on leaving a
		// water sprite.
		this.inWater = touchingWater;
		// Outside deep water, any nonzero acceleration goes back to normal gravity, undoing a
		// softened value from an earlier frame; zero stays zero.
		if (!this.lowGravity && super.transform.acceleration.y != 0f) {
			this.setAccelerationY(-0.00003f);
		}
		if (this.state == STATE_JUMPING_UP) {
			// Below 0.0019 vertical speed either way, the peak frame shows. When falling, the fall
			// frame shows. Otherwise the jump-up animation from startJump stays.
			if (Math.abs(this.getVelocityY()) < 0.0019f) {
				super.renderer = this.facingRight ? this.jumpPeakRightAnim : this.jumpPeakLeftAnim;
			} else if (this.getVelocityY() < 0f) {
				super.renderer = this.facingRight ? this.fallRightAnim : this.fallLeftAnim;
			}
		}
		this.syncSprite();
		// Logs the new state code whenever this frame changed it.
		if (startState != this.state) {
			Log.d("miao", String.valueOf(this.state));
		}
		// Counted down only here, after emitDust may already have refilled it this frame.
		this.dustTimer -= elapsed;
		return 0f;
	}
	
	/**
	 * Restarts running. With the tutorial finished, the player is placed at (40, 40.825), which is
	 * 40.5 + 0.325 and so stands on a tile centred at y 40, facing right; otherwise it goes to
	 * (24, 11) facing left. Horizontal speed is 0.004 toward the facing side; startWalking leaves
	 * it alone, so both call orders give the same result.
	 */
	public void respawn() {
		boolean tutorialDone = SaveManager.getInstance(this.gameScene.activity).isTutorialDone();
		if (tutorialDone) {
			setVelocityY(0f);
			super.transform.setPosition(40f, 40.825f);
			this.facingRight = true;
			setVelocityX(this.facingRight ? 0.004f : -0.004f);
			startWalking();
		} else {
			this.setPosition(24, 11);
			this.facingRight = false;
			startWalking();
			setVelocityX(this.facingRight ? 0.004f : -0.004f);
		}
		// Sets speed 0 on both walk animations, one of which die set to 90, and leaves
		// walkRightAnim as the renderer whatever the facing.
		super.renderer = this.walkLeftAnim;
		super.renderer.setSpeed(0f);
		super.renderer = this.walkRightAnim;
		super.renderer.setSpeed(0f);
	}
	
	/**
	 * Knocks the player away from the hazard horizontally. The upward speed is small (0.00295) when
	 * the hazard is above and a full 0.0118 otherwise.
	 */
	public final void die(Sprite hazard) {
		if (GameAudio.soundPool != null) {
			GameAudio.soundPool.play(GameAudio.soundIds[2], 1f, 1f, 1, 0, 1f);
		}
		// A new FadeDownThread is started on every call.
		FadeDownThread fadeDownThread = new FadeDownThread();
		fadeDownThread.start();
		// startWalking pauses audio and sets running with zero gravity; the lines below then
		// replace the state, renderer and acceleration.
		this.startWalking();
		float sx = hazard.transform.x > super.transform.x ? -0.004f : 0.004f;
		this.setVelocityX(sx);
		float sy = hazard.transform.y > super.transform.y ? 0.00295f : 0.0118f;
		this.setVelocityY(sy);
		this.state = STATE_STAGGERING;
		// Freezes the hit position, which getHitbox reports for the whole stagger.
		this.bounceBox.setFrom(super.transform);
		Scene renderer = this.facingRight ? this.walkLeftAnim : this.walkRightAnim;
		super.renderer = renderer;
		renderer.setSpeed(90f);
		this.setAccelerationY(-0.00003f);
		this.bounceTimer = 2000f;
	}

	/**
	 * Ground running: zero gravity keeps the player at floor height. Horizontal speed is left
	 * unchanged, as callers set it. The walk animation is picked between the two by facingRight.
	 */
	public final void startWalking() {
		GameAudio.pauseSound();
		this.state = STATE_RUNNING;
		this.setAccelerationY(0f);
		Scene lr = this.facingRight ? this.walkLeftAnim : this.walkRightAnim;
		super.renderer = lr;
	}
	
	/**
	 * Launches upward at 0.0118 under gravity -0.00003, or at 0.007 under -0.00001 in low gravity.
	 * The particles depend on the state before it is overwritten: a jump from running raises two
	 * smoke puffs, any other start, such as a wall kick, throws four drops.
	 */
	public final void startJump() {
		GameAudio.pauseSound();
		float vT = this.lowGravity ? -0.00001f : -0.00003f;
		this.setAccelerationY(vT);
		float vY = this.lowGravity ? 0.007f : 0.0118f;
		this.setVelocityY(vY);
		if (this.state == STATE_RUNNING) {
			ViewportTransform viewport = super.viewport;
			PointF transform = super.transform;
			float transformX = transform.x;
			float transformY = transform.y;
			Particle.spawnSmoke(viewport, transformX, transformY, 0.65f, this.level);
			ViewportTransform viewport2 = super.viewport;
			PointF transform2 = super.transform;
			float transformX2 = transform2.x;
			float transformY2 = transform2.y;
			Particle.spawnSmoke(viewport2, transformX2, transformY2, 0.65f, this.level);
		} else {
			ViewportTransform viewport = super.viewport;
			PointF transform = super.transform;
			float transformX = transform.x;
			float transformY = transform.y;
			Particle.spawnDrop(viewport, transformX, transformY, 0.65f, this.level, this.facingRight);
			ViewportTransform viewport2 = super.viewport;
			PointF transform2 = super.transform;
			float transformX2 = transform2.x;
			float transformY2 = transform2.y;
			Particle.spawnDrop(viewport2, transformX2, transformY2, 0.65f, this.level, this.facingRight);
			ViewportTransform viewport3 = super.viewport;
			PointF transform3 = super.transform;
			float transformX3 = transform3.x;
			float transformY3 = transform3.y;
			Particle.spawnDrop(viewport3, transformX3, transformY3, 0.65f, this.level, this.facingRight);
			ViewportTransform viewport4 = super.viewport;
			PointF transform4 = super.transform;
			float transformX4 = transform4.x;
			float transformY4 = transform4.y;
			Particle.spawnDrop(viewport4, transformX4, transformY4, 0.65f, this.level, this.facingRight);
		}
		this.state = STATE_JUMPING_UP;
		Scene jl = this.facingRight ? this.jumpUpRightAnim : this.jumpUpLeftAnim;
		super.renderer = jl;
	}
	
	/**
	 * Keeps the current vertical speed and applies gravity, showing the wall-slide animation for
	 * the facing side.
	 */
	public final void startWallClimb() {
		GameAudio.pauseSound();
		this.state = STATE_WALL_STARTING;
		float vT = this.lowGravity ? -0.00001f : -0.00003f;
		this.setAccelerationY(vT);
		Scene wl = this.facingRight ? this.wallSlideRightAnim : this.wallSlideLeftAnim;
		super.renderer = wl;
	}
	
	/**
	 * Slides down at a constant 0.003 with no acceleration, so fall speed never builds up during a
	 * slide.
	 */
	public final void startWallSlide() {
		GameAudio.pauseSound();
		// Resume the looping slide sound if it is already playing, otherwise start it
		if (GameAudio.soundPool != null && GameAudio.playingStreamId != null &&
			GameAudio.playingStreamId != 0) {
			GameAudio.soundPool.resume(GameAudio.playingStreamId);
		} else if (GameAudio.soundPool != null) {
			// SoundPool.play with loop -1 repeats the slide sound at a quarter volume until it is
			// stopped or paused; the returned stream id is kept so the next slide can resume it.
			GameAudio.playingStreamId = GameAudio.soundPool.play(GameAudio.soundIds[4], 0.25f, 0.25f, 1, -1, 1f);
		}
		this.state = STATE_WALL_SLIDING;
		this.setVelocityY(-0.003f);
		this.setAccelerationY(0f);
		Scene wl = this.facingRight ? this.wallSlideRightAnim : this.wallSlideLeftAnim;
		super.renderer = wl;
	}
	
	/**
	 * Plays the splash sound and throws 25 fragments. Each is a 1 to 2 texel patch of a scene
	 * texture, with its source moved by randomInt(0, 14) on each axis.
	 */
	public final void spawnSplash() {
		if (GameAudio.soundPool != null) {
			GameAudio.soundPool.play(GameAudio.soundIds[5], 1f, 1f, 1, 0, 1f);
		}
		for (int i = 0; i < 25; ++i) {
			GameScene gameScene = this.gameScene;
			ViewportTransform viewport = super.viewport;
			PointF transform = super.transform;
			float transformX = transform.x;
			float transformY = transform.y;
			TileMap level = this.level;
			final ArrayList<Particle> pool = Particle.pool;
			AnimationConfig texture = gameScene.getTexture("prison_tile_268");
			AnimationConfig copy = new AnimationConfig(texture);
			copy.frameWidth = RandomUtil.randomInt(1, 2);
			copy.frameHeight = RandomUtil.randomInt(1, 2);
			int sourceX = copy.sourceX;
			copy.sourceX = RandomUtil.randomInt(0, 14) + sourceX;
			int sourceY = copy.sourceY;
			copy.sourceY = RandomUtil.randomInt(0, 14) + sourceY;
			Particle nParticle = Particle.obtain(copy, viewport, level);
			// Starts two thirds of the half-height below the centre: 0.325 * 2 / 3 = 0.2167.
			float offY = transformY - 0.21666665f;
			nParticle.transform.setPosition(transformX, offY);
			float scale = Particle.texelSize;
			// Screen size follows the patch, at one texelSize per texel.
			nParticle.setScaledSize(copy.frameWidth * scale, scale * copy.frameHeight);
			float randOffX = RandomUtil.randomFloat(-0.003f, 0.003f);
			nParticle.setVelocityX(randOffX);
			float randOffY = RandomUtil.randomFloat(0.01f, 0.003f);
			nParticle.setVelocityY(randOffY);
			ArgbColor particleColor = new ArgbColor(1.2f, 1.2f, 1.2f, 1f);
			Scene pRenderer = nParticle.mapSprite;
			pRenderer.attachAppearance(particleColor);
			// Fragments fall under the same normal gravity as the player.
			nParticle.setAccelerationY(-0.00003f);
			// Fragments go into level.particles, not activeSprites, so the overlap loop in
			// updateState never sees them.
			level.particles.add(nParticle);
		}
	}
}
