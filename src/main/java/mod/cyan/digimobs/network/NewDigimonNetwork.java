/*
 * Builds the mod's single Forge SimpleChannel and registers every packet class on it, giving each
 * class a discriminator from a shared counter. Other code sends either through the channel
 * directly or through the two helpers, one for a single player and one for all players. init runs
 * during common setup on each side. Both sides must register the same classes in the same order,
 * because a message's id is just its position in that sequence. The registrations inside the
 * enqueueWork lambda run after init returns, so they take their ids after the directly registered
 * ones.
 */
package mod.cyan.digimobs.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class NewDigimonNetwork {

	/**
	 * Exchanged during the handshake. A peer is accepted only when its version string equals this
	 * one exactly.
	 */
	private static final String PROTOCOL_VERSION = "2.5.7";

	/**
	 * Both acceptance predicates compare with equals, so client and server each turn away a peer
	 * whose version differs. The namespace and path together form the channel's id.
	 */
	public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(

            ResourceLocation.fromNamespaceAndPath("digimobs", "main"),

                () -> PROTOCOL_VERSION,

                version -> PROTOCOL_VERSION.equals(version),

                version -> PROTOCOL_VERSION.equals(version)

                );

	

	/**
	 * Uses the PLAYER distributor, so only that player's connection receives the message. msg must
	 * be of a class registered in init, so that the channel has an encoder for it.
	 */
	public static void sendToPlayer(ServerPlayer player, Object msg) {

        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);

    }

	

	/**
	 * Goes to every connected player through the ALL distributor. As with sendToPlayer, the
	 * message's class must be registered.
	 */
	public static void sendToAll(Object msg) {

        CHANNEL.send(PacketDistributor.ALL.noArg(), msg);

    }

	

	/**
	 * Next discriminator to hand out. It is never reset inside this class.
	 */
	private static int packetId = 0;

    /**
     * Returns the current value and then increments it, so the first registration that runs gets
     * 0, the next gets 1, and so on.
     */
    private static int id() { return packetId++; }

	

    /**
     * Takes the common setup event, so the same sequence of ids is produced on client and server.
     */
    public static void init(FMLCommonSetupEvent event) {

    	// This runnable is deferred until after init returns. The thirteen builders below it,
    	// starting with PacketSyncTutorialData, therefore claim ids 0 to 12 first, and the
    	// seventeen registrations in here take 13 to 29, provided packetId starts at 0.
    	event.enqueueWork(() -> {

	        // The only registration using registerMessage instead of a builder. Its handle method
	        // is called as given on the network thread rather than wrapped for the main thread, so
	        // any world access has to be scheduled by that handler itself.
	        CHANNEL.registerMessage(id(), PacketSyncJsonData.class, 

	            PacketSyncJsonData::encode, 

	            PacketSyncJsonData::decode, 

	            PacketSyncJsonData::handle);

	        

	        // A builder without a NetworkDirection accepts the message either way.
	        // consumerMainThread runs the handler on the receiving side's main thread.
	        CHANNEL.messageBuilder(PacketDigiFarmOpenArea.class, id())

		        .encoder(PacketDigiFarmOpenArea::encode)

		        .decoder(PacketDigiFarmOpenArea::decode)

		        .consumerMainThread(PacketDigiFarmOpenArea::handle)

		        .add();

	        

	        CHANNEL.messageBuilder(PacketDigiFarmSetActiveArea.class, id())

		        .encoder(PacketDigiFarmSetActiveArea::encode)

		        .decoder(PacketDigiFarmSetActiveArea::decode)

		        .consumerMainThread(PacketDigiFarmSetActiveArea::handle)

		        .add();

	        

	        CHANNEL.messageBuilder(PacketDigiFarmSetDisplayArea.class, id())

			    .encoder(PacketDigiFarmSetDisplayArea::encode)

			    .decoder(PacketDigiFarmSetDisplayArea::decode)

			    .consumerMainThread(PacketDigiFarmSetDisplayArea::handle)

			    .add();

	        

	        CHANNEL.messageBuilder(PacketDigiFarmSelectArea.class, id())

			    .encoder(PacketDigiFarmSelectArea::encode)

			    .decoder(PacketDigiFarmSelectArea::decode)

			    .consumerMainThread(PacketDigiFarmSelectArea::handle)

			    .add();

	        

	        CHANNEL.messageBuilder(PacketSyncNpcPrices.class, id())

		        .encoder(PacketSyncNpcPrices::encode)

		        .decoder(PacketSyncNpcPrices::decode)

		        .consumerMainThread(PacketSyncNpcPrices::handle)

		        .add();

	        

            CHANNEL.messageBuilder(PacketSyncEquipmentData.class, id())

	            .encoder(PacketSyncEquipmentData::encode)

	            .decoder(PacketSyncEquipmentData::decode)

	            .consumerMainThread(PacketSyncEquipmentData::handle)

	            .add();

            

            CHANNEL.messageBuilder(PacketCombatLog.class, id())

	            .encoder(PacketCombatLog::encode)

	            .decoder(PacketCombatLog::decode)

	            .consumerMainThread(PacketCombatLog::handle)

	            .add();

	        

	        CHANNEL.messageBuilder(PacketSyncDigimobsRules.class, id())

			    .encoder(PacketSyncDigimobsRules::encode)

			    .decoder(PacketSyncDigimobsRules::decode)

			    .consumerMainThread(PacketSyncDigimobsRules::handle)

			    .add();

	        

	        CHANNEL.messageBuilder(PacketSyncBrainDebug.class, id())

		        .encoder(PacketSyncBrainDebug::encode)

		        .decoder(PacketSyncBrainDebug::decode)

		        .consumerMainThread(PacketSyncBrainDebug::handle)

		        .add();

	        

	            // Giving a direction makes the channel accept this message only when it travels
	            // from server to client.
	            CHANNEL.messageBuilder(PacketSyncQuestData.class, id(), NetworkDirection.PLAY_TO_CLIENT)

	                .encoder(PacketSyncQuestData::encode)

	                .decoder(PacketSyncQuestData::decode)

	                .consumerMainThread(PacketSyncQuestData::handle)

	                .add();

	        

	        CHANNEL.messageBuilder(PacketRecruitNPC.class, id())

		        .encoder(PacketRecruitNPC::encode)

		        .decoder(PacketRecruitNPC::decode)

		        .consumerMainThread(PacketRecruitNPC::handle)

		        .add();

	        

	        // Accepted only when sent from client to server.
	        CHANNEL.messageBuilder(PacketPowerRouterLevel.class, id(), NetworkDirection.PLAY_TO_SERVER)

	            .encoder(PacketPowerRouterLevel::encode)

	            .decoder(PacketPowerRouterLevel::decode)

	            .consumerMainThread(PacketPowerRouterLevel::handle)

	            .add();

	        

	        CHANNEL.messageBuilder(PacketSyncBlacksmithRecipes.class, id(), NetworkDirection.PLAY_TO_CLIENT)    

	            .encoder(PacketSyncBlacksmithRecipes::encode)    

	            .decoder(PacketSyncBlacksmithRecipes::decode)    

	            .consumerMainThread(PacketSyncBlacksmithRecipes::handle)    

	            .add();    

	        CHANNEL.messageBuilder(PacketBlacksmithState.class, id(), NetworkDirection.PLAY_TO_CLIENT)    

	            .encoder(PacketBlacksmithState::encode)    

	            .decoder(PacketBlacksmithState::decode)    

	            .consumerMainThread(PacketBlacksmithState::handle)    

	            .add();    

	        CHANNEL.messageBuilder(PacketBlacksmithAction.class, id(), NetworkDirection.PLAY_TO_SERVER)    

	            .encoder(PacketBlacksmithAction::encode)    

	            .decoder(PacketBlacksmithAction::decode)    

	            .consumerMainThread(PacketBlacksmithAction::handle)    

	            .add();

	        CHANNEL.messageBuilder(PacketTownWorkerService.class, id(), NetworkDirection.PLAY_TO_SERVER)

	            .encoder(PacketTownWorkerService::encode)

	            .decoder(PacketTownWorkerService::decode)

	            .consumerMainThread(PacketTownWorkerService::handle)

	            .add();

    	});

    	

    	// Registered at once, outside the deferred work, so this class claims the first id handed
    	// out during init.
    	CHANNEL.messageBuilder(PacketSyncTutorialData.class, id(), NetworkDirection.PLAY_TO_CLIENT)

            .encoder(PacketSyncTutorialData::encode)

            .decoder(PacketSyncTutorialData::decode)

            .consumerMainThread(PacketSyncTutorialData::handle)

            .add();

    	

    	CHANNEL.messageBuilder(PacketTutorialStepRead.class, id(), NetworkDirection.PLAY_TO_SERVER)

            .encoder(PacketTutorialStepRead::encode)

            .decoder(PacketTutorialStepRead::decode)

            .consumerMainThread(PacketTutorialStepRead::handle)

            .add();

    	CHANNEL.messageBuilder(PacketTutorialUnlocked.class, id(), NetworkDirection.PLAY_TO_CLIENT)

            .encoder(PacketTutorialUnlocked::encode)

            .decoder(PacketTutorialUnlocked::decode)

            .consumerMainThread(PacketTutorialUnlocked::handle)

            .add();

    	CHANNEL.messageBuilder(PacketDigimonCooldown.class, id(), NetworkDirection.PLAY_TO_CLIENT)

        .encoder(PacketDigimonCooldown::encode).decoder(PacketDigimonCooldown::decode)

        .consumerMainThread(PacketDigimonCooldown::handle).add();

    	CHANNEL.messageBuilder(PacketSapotamaPulse.class, id(), NetworkDirection.PLAY_TO_CLIENT)

            .encoder(PacketSapotamaPulse::encode)

            .decoder(PacketSapotamaPulse::decode)

            .consumerMainThread(PacketSapotamaPulse::handle)

            .add();

    	CHANNEL.messageBuilder(PacketTutorialUnlockRequest.class, id(), NetworkDirection.PLAY_TO_SERVER)

        .encoder(PacketTutorialUnlockRequest::encode).decoder(PacketTutorialUnlockRequest::decode)

        .consumerMainThread(PacketTutorialUnlockRequest::handle).add();

    	    	

    	CHANNEL.messageBuilder(PacketResearchAction.class, id(), NetworkDirection.PLAY_TO_SERVER)    

        .encoder(PacketResearchAction::encode)    

        .decoder(PacketResearchAction::decode)    

        .consumerMainThread(PacketResearchAction::handle)    

        .add();

    	CHANNEL.messageBuilder(PacketResearchState.class, id(), NetworkDirection.PLAY_TO_CLIENT)    

        .encoder(PacketResearchState::encode)    

        .decoder(PacketResearchState::decode)    

        .consumerMainThread(PacketResearchState::handle)    

        .add();

    	// The miner, farmer and town hall messages carry no direction, so the channel accepts them
    	// both ways.
    	CHANNEL.messageBuilder(PacketMiner.class, id())

	        .encoder(PacketMiner::encode)

	        .decoder(PacketMiner::decode)

	        .consumerMainThread(PacketMiner::handle)

	        .add();

    	CHANNEL.messageBuilder(PacketFarmer.class, id())

	        .encoder(PacketFarmer::encode)

	        .decoder(PacketFarmer::decode)

	        .consumerMainThread(PacketFarmer::handle)

	        .add();

    	CHANNEL.messageBuilder(PacketTownHall.class, id())

	        .encoder(PacketTownHall::encode)

	        .decoder(PacketTownHall::decode)

	        .consumerMainThread(PacketTownHall::handle)

	        .add();

    	

    	CHANNEL.messageBuilder(PacketNPCConversation.class, id(), NetworkDirection.PLAY_TO_SERVER)

	        .encoder(PacketNPCConversation::encode)

	        .decoder(PacketNPCConversation::decode)

	        .consumerMainThread(PacketNPCConversation::handle)

	        .add();

    	// This takes the last directly assigned id, 12 when counting starts at 0. A registration
    	// added after it would take 13 and push every deferred registration up by one.
    	CHANNEL.messageBuilder(PacketRideVertical.class, id(), NetworkDirection.PLAY_TO_SERVER)
	        .encoder(PacketRideVertical::encode)
	        .decoder(PacketRideVertical::decode)
	        .consumerMainThread(PacketRideVertical::handle)
	        .add();

    }

}
