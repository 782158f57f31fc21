// The example game's client side on the host stand-in (not a host class).
package standin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PigModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.PigRenderer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

/**
 * Client start-up: posts the client registration events on the mod bus, in this order, and keeps
 * what they collected: RegisterClientExtensionsEvent (into ClientRegistries.itemExtensions(), read by
 * IClientItemExtensions.of), RegisterColorHandlersEvent.Item (into Minecraft.getItemColors()),
 * EntityRenderersEvent.RegisterLayerDefinitions (into Minecraft.getEntityModels(), with the host's
 * player and pig layers), EntityRenderersEvent.RegisterRenderers (providers), then the renderers are
 * built (Minecraft.getEntityRenderDispatcher() / getBlockEntityRenderDispatcher(), plus the player
 * renderer), EntityRenderersEvent.AddLayers, RegisterGuiLayersEvent (into
 * ClientRegistries.guiLayers()). Call once after the registries are filled (RegisterEvent), since
 * renderers bake model layers whose suppliers read blocks.
 */
public final class ClientStart {
    private ClientStart() {
    }

    public static synchronized void registerAll(IEventBus modBus) {
        Minecraft mc = Minecraft.getInstance();
        ClientRegistries.clear();

        RegisterClientExtensionsEvent extensions = modBus.post(new RegisterClientExtensionsEvent());
        ClientRegistries.itemExtensions().putAll(extensions.items());

        modBus.post(new RegisterColorHandlersEvent.Item(mc.getItemColors()));

        EntityRenderersEvent.RegisterLayerDefinitions layers = modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
        EntityModelSet models = mc.getEntityModels();
        models.register(ModelLayers.PLAYER, () -> LayerDefinition.create(HumanoidModel.createMesh(CubeDeformation.NONE, 0f), 64, 64));
        models.register(PigRenderer.LAYER, PigModel::createBodyLayer);
        layers.layers().forEach(models::register);
        ClientRegistries.layers().putAll(layers.layers());

        EntityRenderersEvent.RegisterRenderers renderers = modBus.post(new EntityRenderersEvent.RegisterRenderers());
        ClientRegistries.entityRenderers().putAll(renderers.entityRenderers());
        ClientRegistries.blockEntityRenderers().putAll(renderers.blockEntityRenderers());

        buildRenderers(modBus);

        RegisterGuiLayersEvent gui = modBus.post(new RegisterGuiLayersEvent());
        ClientRegistries.setGuiLayers(gui.layers());
    }

    private static void buildRenderers(IEventBus modBus) {
        Minecraft mc = Minecraft.getInstance();
        EntityRenderDispatcher erd = mc.getEntityRenderDispatcher();
        BlockEntityRenderDispatcher berd = mc.getBlockEntityRenderDispatcher();
        erd.rebuild(ClientRegistries.entityRenderers());
        berd.rebuild(ClientRegistries.blockEntityRenderers(), erd);
        modBus.post(new EntityRenderersEvent.AddLayers(erd.playerRenderers()));
    }
}
