package com.music.minigolf.item;

import com.music.minigolf.block.GolfHoleBlock;
import com.music.minigolf.block.GolfTeeBlock;
import com.music.minigolf.block.entity.GolfTeeBlockEntity;
import com.music.minigolf.config.MiniGolfConfig;
import com.music.minigolf.entity.GolfBallEntity;
import com.music.minigolf.fx.FxKind;
import com.music.minigolf.fx.GolfFx;
import com.music.minigolf.fx.ResultWord;
import com.music.minigolf.init.ModDataComponents;
import com.music.minigolf.init.ModEntities;
import com.music.minigolf.init.ModSounds;
import com.music.minigolf.network.ClubSwingPacket;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Items : clubs de golf.
 */
public class GolfClubItem extends Item {

    private final ClubType clubType;
    /**
     * Used both for the tee block scan and as the entity search box inflation.
     */
    private static final int SEARCH_RADIUS = 5; // Rayon de recherche pour tee/balle au sol
    public static final int MAX_CHARGE_TICKS = 40; // Charge au max = frappe puissante

    /**
     * launchAngle goes through π/2.5 to get radians; powerMultiplier scales the configured base
     * power.
     */
    public enum ClubType {
        PUTTER("putter", 0.05f, 0.8f),     // Trajectoire au sol, puissance légère - Putt !
        IRON("iron", 0.35f, 1.2f),         // Trajectoire médium
        WEDGE("wedge", 0.7f, 0.9f),        // Trajectoire haute
        SAND_WEDGE("sand_wedge", 1.1f, 0.5f), // Trajectoire très haute, basse puissance ! Sable !
        DRIVER("driver", 0.25f, 2.0f);     // Trajectoire longue, puissance max

        private final String name;
        private final float launchAngle;
        private final float powerMultiplier;

        ClubType(String name, float launchAngle, float powerMultiplier) {
            this.name = name;
            this.launchAngle = launchAngle;
            this.powerMultiplier = powerMultiplier;
        }

        public String getName() {
            return name;
        }

        public float getLaunchAngle() {
            return launchAngle;
        }

        public float getPowerMultiplier() {
            return powerMultiplier;
        }

        /**
         * Read from config on each call, so config changes apply to the next shot.
         */
        public double getBasePower() {
            return switch (this) {
                case PUTTER -> MiniGolfConfig.PUTTER_POWER.get();
                case IRON -> MiniGolfConfig.IRON_POWER.get();
                case WEDGE -> MiniGolfConfig.WEDGE_POWER.get();
                case SAND_WEDGE -> MiniGolfConfig.SAND_WEDGE_POWER.get();
                case DRIVER -> MiniGolfConfig.DRIVER_POWER.get();
            };
        }
    }

    public GolfClubItem(Properties properties, ClubType clubType) {
        super(properties);
        this.clubType = clubType;
    }

    public ClubType getClubType() {
        return clubType;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(
            Level level, Player player, InteractionHand hand) {

        ItemStack stack = player.getItemInHand(hand);

        // Vérifier si il y a des balles disponibles (tee, sol ou inventaire)
        TeeWithBall teeInfo = findNearbyTeeWithBall(level, player);
        GolfBallEntity groundBall = findNearbyGroundBall(level, player);
        boolean hasBallInInventory = hasGolfBallInInventory(player);

        // Charging may only start if at least one ball source exists. The message is shown
        // client-side only, but both sides return fail.
        if (teeInfo == null && groundBall == null && !hasBallInInventory) {
            // Aucune balle disponible, empêcher la charge
            if (level.isClientSide()) {
                player.displayClientMessage(Component.translatable("message.minigolf.no_ball").withStyle(ChatFormatting.RED), true);
            }
            return InteractionResultHolder.fail(stack);
        }

        player.startUsingItem(hand);
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (entity instanceof Player player) {
            // Ne jouer la logique que côté serveur pour éviter les doublons
            if (level.isClientSide()) {
                return;
            }

            // getUseDuration always returns 72000, and timeLeft counts down from it, so the
            // difference is the number of ticks the button was held. For example, a release at
            // timeLeft 71960 means 40 ticks of charge.
            int useTicks = getUseDuration(stack, entity) - timeLeft;
            boolean perfect = isPerfect(useTicks);
            float power = effectivePower(useTicks);
            // Charge is 0 to 1 and drives the swing animation and sound. For example, 20 ticks
            // gives 0.5.
            float charge = Math.min(1f, useTicks / (float) MAX_CHARGE_TICKS);

            // Animation de swing : à tous les joueurs qui suivent le joueur, joueur inclus
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(
                    player, new ClubSwingPacket(player.getId(), charge, perfect));
            // Son du swing
            GolfFx.sound(level, player.position().add(0, 1, 0),
                    ModSounds.CLUB_SWING, 0.4f + charge * 0.6f, 0.8f + charge * 0.4f);

            // Chercher un tee avec une balle aux alentours
            TeeWithBall teeInfo = findNearbyTeeWithBall(level, player);

            GolfBallEntity ball;
            // Priority is tee, then the player's own stopped ball nearby, then inventory, the same
            // sources use() checks. Sources are searched again here because the player may have
            // moved while charging.
            if (teeInfo != null) {
                // Lancer depuis le tee (avec propriétés du tee)
                ball = shootBallFromTee(level, player, power, teeInfo);
            } else {
                // Essayer d'abord une balle au sol à proximité
                GolfBallEntity groundBall = findNearbyGroundBall(level, player);
                if (groundBall != null) {
                    ball = shootGroundBall(level, player, power, groundBall);
                } else {
                    // Lancer depuis l'inventaire
                    ball = shootBallFromInventory(level, player, power);
                }
            }

            // A null ball means no source was found at release. Then there are no shot effects and
            // no durability loss.
            if (ball != null) {
                onShot(level, player, ball, power, perfect);
                // Dégâts au club
                stack.hurtAndBreak(1, player, LivingEntity.getSlotForHand(player.getUsedItemHand()));
            }
        }
    }

    private void onShot(Level level, Player player, GolfBallEntity ball, float power, boolean perfect) {
        ball.setPerfectShot(perfect);
        ball.markShotOrigin();
        Vec3 pos = ball.position();
        // Power reaches 0.9 after about 34.3 ticks, so from 35 ticks any club counts as strong;
        // the driver always does.
        boolean strong = clubType == ClubType.DRIVER || power >= 0.9f;
        GolfFx.sound(level, pos, strong ? ModSounds.CLUB_HIT_POWER
                : ModSounds.CLUB_HIT,
                1f, 0.9f + level.random.nextFloat() * 0.2f);
        if (perfect) {
            GolfFx.fx(level, FxKind.PERFECT_SHOT, pos);
            GolfFx.sound(level, pos, ModSounds.PERFECT, 1f, 1f);
            Vec3 above = player.position().add(0, player.getBbHeight() + 1.0, 0);
            GolfFx.word(level, ResultWord.PERFECT, above, "", 0xFFFFFFFF, 0.6f);
        } else {
            GolfFx.fx(level, strong ? FxKind.SHOT_POWER : FxKind.SHOT, pos, 0xFFFFFF, 0.6f + power * 0.6f, 0, 0);
        }
    }

    /** Fenêtre de frappe parfaite : à la puissance max (40 ticks), s'y ajoute
     *  le timing "perfect" configurable. */
    public static boolean isPerfect(int useTicks) {
        // Perfect only within [40, 40 + PERFECT_WINDOW) ticks. Holding past the window loses the
        // perfect bonus, though power stays at its 1.0 cap, and a window of 0 or less makes a
        // perfect shot impossible.
        return useTicks >= MAX_CHARGE_TICKS && useTicks < MAX_CHARGE_TICKS + MiniGolfConfig.PERFECT_WINDOW.get();
    }

    /** Puissance effective (bonus appliqué si parfait). */
    public static float effectivePower(int useTicks) {
        float power = calculatePower(useTicks);
        // The bonus multiplies the capped power, so a perfect shot can exceed 1.0. For example, a
        // bonus of 1.2 gives 1.2.
        return isPerfect(useTicks) ? power * MiniGolfConfig.PERFECT_BONUS.get().floatValue() : power;
    }

    /** Vecteur vitesse du tir selon le type de club, le regard du joueur et la puissance. */
    public static Vec3 computeLaunchVelocity(ClubType clubType,
                                             Player player, float power) {
        Vec3 lookVec = player.getLookAngle();
        // Only the look's x and z are kept, so pitch sets neither the direction nor the strength.
        // Height comes from the club angle alone.
        Vec3 horizontalLook = new Vec3(
                lookVec.x, 0, lookVec.z).normalize();
        // For example, DRIVER at full charge gives base power × 2.0 × 1.0, before the angle split.
        double totalPower = clubType.getBasePower() * clubType.getPowerMultiplier() * power;
        // launchAngle is a fraction, not degrees: 2.5 would map to π. PUTTER 0.05 gives about
        // 3.6°, WEDGE 0.7 about 50° and SAND_WEDGE 1.1 about 79°. Values must stay under 1.25 to
        // keep the horizontal push pointing along the look.
        double angleRad = clubType.getLaunchAngle() * Math.PI / 2.5;
        double horizontalPower = totalPower * Math.cos(angleRad);
        double verticalPower = totalPower * Math.sin(angleRad);
        return new Vec3(
                horizontalLook.x * horizontalPower,
                verticalPower,
                horizontalLook.z * horizontalPower);
    }

    /**
     * Lance une balle depuis le tee
     */
    private GolfBallEntity shootBallFromTee(Level level, Player player, float power, TeeWithBall teeInfo) {
        // Orientation de la caméra (regard du joueur)
        Vec3 lookVec = player.getLookAngle();

        // Calcul de la direction basée sur le regard (pas juste la position du joueur)
        // Garder la direction horizontale du regard
        Vec3 horizontalLook = new Vec3(
                lookVec.x, 0, lookVec.z).normalize();

        // Vitesse effective selon la puissance et le type de club
        Vec3 velocity = computeLaunchVelocity(clubType, player, power);

        GolfBallEntity ball = new GolfBallEntity(ModEntities.GOLF_BALL.get(), level);

        // Placer la balle sur le tee avec un léger décalage dans la direction du regard
        double ballX = teeInfo.pos.getX() + 0.5 + horizontalLook.x * 0.3;
        double ballY = teeInfo.pos.getY() + GolfTeeBlock.BALL_HEIGHT; // Hauteur du sommet du tee (4.75/16)
        double ballZ = teeInfo.pos.getZ() + 0.5 + horizontalLook.z * 0.3;

        ball.setPos(ballX, ballY, ballZ);
        ball.setDeltaMovement(velocity);
        ball.setOwnerInfo(teeInfo.ownerName, teeInfo.ownerUUID);
        ball.setClubType(clubType);
        ball.setNoGravity(false);
        ball.setCollisionGracePeriod(MiniGolfConfig.COLLISION_GRACE_PERIOD.get());
        ball.generateRandomColor();
        ball.incrementStrokeCount(); // Incrémenter le nombre de coups

        // The ball is spawned before the tee is emptied, both in the same tick.
        level.addFreshEntity(ball);

        // Retirer la balle du tee
        BlockState state = level.getBlockState(teeInfo.pos);
        // Checked before setValue because a state from another block has no HAS_BALL property.
        // Flag 3 updates neighbours and sends the change to clients.
        if (state.getBlock() instanceof GolfTeeBlock) {
            level.setBlock(teeInfo.pos, state.setValue(GolfTeeBlock.HAS_BALL, false), 3);
            BlockEntity be = level.getBlockEntity(teeInfo.pos);
            if (be instanceof GolfTeeBlockEntity teeBE) {
                teeBE.clearBall();
            }
        }

        return ball;
    }

    /**
     * Lance une balle depuis l'inventaire (sur le sol)
     */
    private GolfBallEntity shootBallFromInventory(Level level, Player player, float power) {
        // Chercher une balle dans l'inventaire
        ItemStack ballStack = findGolfBallInInventory(player);
        // No ball in inventory yields null, which releaseUsing treats as no shot.
        if (ballStack.isEmpty())
            return null;

        // Récupérer les infos de la balle de l'inventaire
        Integer previousStrokes = ballStack.get(ModDataComponents.STROKES.get());
        String ownerName = ballStack.get(ModDataComponents.OWNER_NAME.get());
        String ownerUUID = ballStack.get(ModDataComponents.OWNER_UUID.get());

        // Si pas de propriétaire, utiliser le joueur actuel
        if (ownerName == null || ownerName.isEmpty()) {
            ownerName = player.getName().getString();
            ownerUUID = player.getUUID().toString();
        }

        GolfBallEntity ball = new GolfBallEntity(ModEntities.GOLF_BALL.get(), level);
        ball.setPos(player.getX(), player.getY() + 0.1, player.getZ());
        Vec3 velocity = computeLaunchVelocity(clubType, player, power);
        ball.setDeltaMovement(velocity);
        ball.setOwnerInfo(ownerName, ownerUUID);
        ball.setClubType(clubType);
        ball.setCollisionGracePeriod(MiniGolfConfig.COLLISION_GRACE_PERIOD.get());
        ball.generateRandomColor();

        // Restaurer le nombre de coups depuis l'inventaire
        if (previousStrokes != null) {
            ball.setStrokeCount(previousStrokes);
        }
        ball.incrementStrokeCount(); // Incrémenter le nombre de coups

        level.addFreshEntity(ball);

        // Consommer une balle de l'inventaire
        ballStack.shrink(1);

        return ball;
    }

    /**
     * Trouve un tee avec une balle à proximité
     */
    public static TeeWithBall findNearbyTeeWithBall(Level level, Player player) {
        BlockPos playerPos = player.blockPosition();
        String playerUUID = player.getUUID().toString();

        // Chercher dans un rayon autour du joueur
        for (int x = -SEARCH_RADIUS; x <= SEARCH_RADIUS; x++) {
            for (int y = -2; y <= 2; y++) { // Vérifier un peu plus en hauteur
                for (int z = -SEARCH_RADIUS; z <= SEARCH_RADIUS; z++) {
                    BlockPos checkPos = playerPos.offset(x, y, z);
                    BlockState state = level.getBlockState(checkPos);

                    if (state.getBlock() instanceof GolfTeeBlock) {
                        Boolean hasBall = state.getValue(GolfTeeBlock.HAS_BALL);
                        if (hasBall) {
                            var be = level.getBlockEntity(checkPos);
                            if (be instanceof GolfTeeBlockEntity tee) {
                                // Vérifier si le joueur a la permission d'utiliser cette balle
                                String ballOwnerUUID = tee.getBallOwnerUUID();
                                if (ballOwnerUUID == null || ballOwnerUUID.isEmpty() ||
                                        ballOwnerUUID.equals(playerUUID)) {
                                    return new TeeWithBall(checkPos, tee.getBallOwnerName(), tee.getBallOwnerUUID());
                                }
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Trouve une balle au sol appartenant au joueur à proximité
     */
    public static GolfBallEntity findNearbyGroundBall(Level level, Player player) {
        // Inflates the player's box by SEARCH_RADIUS on every side. Only balls that are stopped
        // and owned by the player count.
        AABB searchBox = player.getBoundingBox().inflate(SEARCH_RADIUS);
        List<GolfBallEntity> balls = level.getEntitiesOfClass(GolfBallEntity.class, searchBox,
                ball -> ball.isStopped() && ball.isOwner(player));

        if (balls.isEmpty())
            return null;

        // Retourner la balle la plus proche
        GolfBallEntity closest = null;
        double closestDist = Double.MAX_VALUE;
        for (GolfBallEntity ball : balls) {
            // Squared distances are compared; on a tie the first ball in the list is kept.
            double dist = ball.distanceToSqr(player);
            if (dist < closestDist) {
                closestDist = dist;
                closest = ball;
            }
        }
        return closest;
    }

    /** Applique un tir sur une balle au sol. */
    private GolfBallEntity shootGroundBall(Level level, Player player, float power, GolfBallEntity ball) {
        Vec3 lookVec = player.getLookAngle();
        Vec3 horizontalLook = new Vec3(
                lookVec.x, 0, lookVec.z).normalize();
        double totalPower = clubType.getBasePower() * clubType.getPowerMultiplier() * power;
        double angleRad = clubType.getLaunchAngle() * Math.PI / 2.5;
        double horizontalPower = totalPower * Math.cos(angleRad);
        double verticalPower = totalPower * Math.sin(angleRad);
        Vec3 velocity = new Vec3(
                horizontalLook.x * horizontalPower, verticalPower, horizontalLook.z * horizontalPower);
        // Lifts the resting ball 0.02 before launch so it starts just above the surface it lies
        // on.
        ball.setPos(ball.getX(), ball.getY() + 0.02, ball.getZ());
        ball.setDeltaMovement(velocity);
        ball.setClubType(clubType);
        ball.setCollisionGracePeriod(MiniGolfConfig.COLLISION_GRACE_PERIOD.get());
        ball.incrementStrokeCount();
        return ball;
    }

    /**
     * Vérifie si le joueur a une balle de golf dans son inventaire
     */
    private boolean hasGolfBallInInventory(Player player) {
        return !findGolfBallInInventory(player).isEmpty();
    }

    /**
     * Trouve une balle de golf dans l'inventaire
     *
     * Préfère une balle DÉJÀ utilisée (porte le composant STROKES) sur une
     * balle neuve, afin de conserver les coups déjà joués.
     */
    private ItemStack findGolfBallInInventory(Player player) {
        // A used ball (with STROKES) wins at once, else the first new ball; EMPTY if the inventory
        // holds none.
        ItemStack fallback = ItemStack.EMPTY;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.getItem() instanceof GolfBallItem) {
                if (stack.has(ModDataComponents.STROKES.get())) {
                    return stack; // déjà utilisée : on privilégie celle-ci
                }
                if (fallback.isEmpty()) {
                    fallback = stack; // on garde une neuve en secours
                }
            }
        }
        return fallback;
    }

    /**
     * Calcule la puissance en fonction du temps de charge :
     * 0.3 + 0.7 * min(useTicks / 40, 1).
     */
    public static float calculatePower(int useTicks) {
        // For example, 0 ticks gives 0.3, 20 gives 0.65, and 40 or more gives 1.0.
        float progress = Math.min(useTicks / (float) MAX_CHARGE_TICKS, 1.0f);
        return 0.3f + 0.7f * progress;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // releaseUsing computes held ticks from this value, so it must stay well above any
        // realistic charge time.
        return 72000; // Très long pour permettre la charge
    }

    @Override
    public boolean doesSneakBypassUse(ItemStack stack, LevelReader level,
            BlockPos pos, Player player) {
        // A sneaking click with a club still reaches the hole, which lowers its par.
        return level.getBlockState(pos).getBlock() instanceof GolfHoleBlock;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.NONE;
    }

    @Override
    public void appendHoverText(ItemStack stack,
            Item.TooltipContext context,
            List<Component> tooltipComponents,
            TooltipFlag tooltipFlag) {
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
        // Type de club
        tooltipComponents.add(Component
                .translatable("tooltip.minigolf.club_type." + clubType.getName())
                .withStyle(ChatFormatting.GOLD));
        // Trajectoire associée au type de club
        String trajectoryKey = switch (clubType) {
            case PUTTER -> "tooltip.minigolf.trajectory.ground";
            case IRON -> "tooltip.minigolf.trajectory.medium";
            case WEDGE -> "tooltip.minigolf.trajectory.high";
            case SAND_WEDGE -> "tooltip.minigolf.trajectory.very_high";
            case DRIVER -> "tooltip.minigolf.trajectory.long";
        };
        tooltipComponents.add(Component
                .translatable(trajectoryKey)
                .withStyle(ChatFormatting.GRAY));
        tooltipComponents.add(Component
                .translatable("tooltip.minigolf.hold_to_charge")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        tooltipComponents.add(Component
                .translatable("tooltip.minigolf.club_pvp")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }

    /**
     * Record pour stocker les infos d'un tee avec balle
     */
    public static record TeeWithBall(BlockPos pos, String ownerName, String ownerUUID) {
    }
}
