/*
 * Carries Digi-Bank storage traffic between client and server as a single byte message code plus
 * an NBT compound. The server pushes box names and settings with PCINIT, or opens the bank menu
 * directly. The client sends page changes, renames, sorts, release actions, binding and the
 * auto-bank toggle, which the server applies to the BankContainer the player has open. Both sides
 * encode through write and decode through the buffer constructor, so the order of the byte and
 * then the NBT must stay the same in both.
 */
package mod.cyan.digimobs.network;

import java.util.UUID;
import java.util.function.Consumer;

import mod.cyan.digimobs.Digimobs;
import mod.cyan.digimobs.block.digibank.BankContainer;
import mod.cyan.digimobs.block.digibank.BankInventory;
import mod.cyan.digimobs.block.digibank.BankManager;
import mod.cyan.digimobs.block.digibank.BankSorter;
import mod.cyan.digimobs.block.digibank.BigInventory;
import mod.cyan.digimobs.block.digibank.DigiBankTile;
import mod.cyan.digimobs.block.digibank.VpetManager;
import mod.cyan.digimobs.item.VPetItem;
import mod.cyan.digimobs.player.PlayerDigimobCache;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkHooks;

public class PacketDigiBank extends Packet
{
	/**
	 * Message codes that pick a branch in handleClient and handleServer; each value must be unique
	 * because the switch matches on it.
	 */
	public static final byte SETPAGE=0;
	public static final byte RENAME=1;
	public static final byte PCINIT=2;
	public static final byte RELEASE=3;
	public static final byte TOGGLEAUTO=4;
	public static final byte BIND=5;
	public static final byte PCOPEN=6;
	public static final byte SORT=7;
	/**
	 * NBT key under which the bank owner's UUID is stored; the handlers call data.getUUID(OWNER)
	 * on it.
	 */
	public static final String OWNER="_owner_";
	byte message;
	/**
	 * Sends the player their bank layout: "N" holds the box count, "N0" to "N"+(count-1) hold the
	 * box names, "A" is the auto-bank flag, "O" is the seen-owner flag and "C" is the current
	 * page; handleClient's PCINIT case reads these same keys.
	 */
	public static void sendInitialSyncMessage(Player sendTo)
	{
		BankInventory inv=BankInventory.getBank(sendTo.getUUID());
		PacketDigiBank packet=new PacketDigiBank(PCINIT,sendTo.getUUID());
		packet.data.putInt("N", inv.boxes.length);
		packet.data.putBoolean("A", inv.autoToBank);
		packet.data.putBoolean("O", inv.seenOwner);
		packet.data.putInt("C", inv.getPage());
		for(int i=0;i<inv.boxes.length;++i)
		{
			packet.data.putString("N"+i,inv.boxes[i]);
		}
		Digimobs.packets.sendTo(packet, (ServerPlayer)sendTo);
	}

	/**
	 * Opens the bank menu on the server side. The owner's inventory is turned into a buffer before
	 * the screen opens, and the menu factory stamps pcPos on the new BankContainer so that a later
	 * BIND packet can find the block.
	 */
	public static void sendOpenPacket(Player sendTo, java.util.UUID owner, BlockPos pcPos) {
		ServerPlayer player = (ServerPlayer) sendTo;
		BankInventory inv = BankManager.INSTANCE.get(owner);
		FriendlyByteBuf clt = inv.makeBuffer();
		final BankInventory invfinal = inv;
		SimpleMenuProvider provider = new SimpleMenuProvider(
				(containerId, inventory, viewer) -> { BankContainer menu = new BankContainer(containerId, inventory, invfinal); menu.bankPos = pcPos; return menu; },
				sendTo.getDisplayName());
		NetworkHooks.openScreen(player, provider, (Consumer<FriendlyByteBuf>) buf -> buf.writeBytes(clt));
	}
	
	public PacketDigiBank()
	{
		//required empty.
	}
	public CompoundTag data=new CompoundTag();
	public PacketDigiBank(byte message)
	{
		this.message=message;
	}
	public PacketDigiBank(byte message, java.util.UUID owner)
	{
		this(message);
		data.putUUID(OWNER, owner);
	}
	/**
	 * Mirrors write: reads the message byte first, then the NBT compound.
	 */
	public PacketDigiBank(FriendlyByteBuf buf)
	{
		this.message=buf.readByte();
		FriendlyByteBuf buffer=new FriendlyByteBuf(buf);
		this.data=buffer.readNbt();
	}
	@Override
	public void handleClient() 
	{
		switch(message)
		{
		case PCOPEN:
		{
			BankInventory pc=BankInventory.getBank(data.getUUID(OWNER));
			// PCOPEN lets the client bank load one box's contents from the compound.
			pc.deserializeBox(data);
			break;
		}
		case PCINIT:
		{
			BankInventory pc=BankInventory.getBank(data.getUUID(OWNER));
			pc.seenOwner=data.getBoolean("O");
			pc.autoToBank=data.getBoolean("A");
				// "C" is only applied when present, so a packet without it leaves the client's
				// current page unchanged.
				if (data.contains("C"))
				{
					pc.setPage(data.getInt("C"));
				}
			if (data.contains("N")) 
			{
				int num=data.getInt("N");
				// The whole name array is replaced with one sized to the new count; if "N" is
				// missing, the existing names are kept.
				pc.boxes= new String[num];
				for(int i=0;i<pc.boxes.length;i++)
				{
					pc.boxes[i]=data.getString("N"+i);

				}
			}
			break;
		}
		default:
			break;
		}
	}
	@Override
	public void handleServer(ServerPlayer player) 
	{		
		// Most server actions only act on the bank menu the player currently has open; if no
		// BankContainer is open, SETPAGE, RENAME, SORT, RELEASE and BIND do nothing.
		BankContainer container=null;
		if(player.containerMenu instanceof BankContainer)
		{
			container=(BankContainer) player.containerMenu;
		}
		BankInventory pc=null;
		if(container!=null)
		{
			pc=container.inv;
		}
		switch(message)
		{
		case PCOPEN:
			//unused
			break;
		case PCINIT:
			//unused
			break;
		case SETPAGE:
			if(container!=null)
			{
				container.gotoInventoryPage(data.getInt("P"));
			}
			break;
		case RENAME:
			if (container != null)
			{
				// A rename with no "P" key applies to the page the bank is currently showing.
				int page = data.contains("P") ? data.getInt("P") : container.inv.getPage();
				container.changeName(page, data.getString("N"));
			}
			break;
		case SORT:
			// Sorting is refused while the container is in release mode, so slot positions cannot
			// shift under a pending release selection.
			if (container != null && pc != null && !container.release)
			{
				BankSorter.SortType type = BankSorter.SortType.fromName(data.getString("S"));
				BankSorter.Stat statType = BankSorter.Stat.fromName(data.getString("X"));
				boolean descending = data.getBoolean("D");
				pc.sortCurrentPage(type, statType, descending);
				container.broadcastChanges();
			}
			break;
		case RELEASE:
		
				if(container==null)
					break;
				boolean toggle=data.getBoolean("T");
		        java.util.UUID owner = data.getUUID(OWNER);
				// "T" picks the mode: true only switches release mode on or off, while false also
				// releases the slots flagged "val0" to "val"+(PAGE_SIZE-1) on page "page".
				if(toggle)
				{
					container.setRelease(data.getBoolean("R"), owner);
				}
				else
				{
					int page=data.getInt("page");
					if(pc==null)
						pc=BankInventory.getBank(player.getUUID());
					container.setRelease(data.getBoolean("R"), owner);
					for(int i=0;i<BigInventory.PAGE_SIZE;i++)
					{
						if(data.getBoolean("val"+i))
						{
							// Turns a slot index on a page into an index across the whole bank;
							// for example, flag 3 on page 2 maps to 3 + 2*PAGE_SIZE.
							int j=i+page*BigInventory.PAGE_SIZE;
							ItemStack stored=pc.getItem(j);
							if(!stored.isEmpty())
							{
								// A V-Pet is not deleted. If it holds a "digimon" tag, the
								// player's cache is updated first and then the stored digimon is
								// cleared from it. A V-Pet with no digimon is left alone, and any
								// other item is removed.
								if(stored.getItem() instanceof VPetItem)
								{
									if(stored.hasTag()&&stored.getTag().contains("digimon"))
									{
										PlayerDigimobCache.UpdateCache(stored, false, true);
										pc.setItem(j, VpetManager.clearStoredDigimon(stored));
									}
								}
								else
								{
									pc.setItem(j, ItemStack.EMPTY);
								}
							}
						}
					}
				}
			break;	
		case BIND:
			//handled server-side
			if(container!=null&&container.bankPos!=null)
			{
				// BIND toggles binding: a bound tile is unbound by passing null, and an unbound
				// one is bound to the sending player.
				BlockEntity tile=player.getCommandSenderWorld().getBlockEntity(container.bankPos);
				if(tile instanceof DigiBankTile)
				{
					DigiBankTile pcTile=(DigiBankTile) tile;
					if(pcTile.isBound())
					{
						pcTile.bindForSetup(null);
					}
					else
					{
						pcTile.bindForSetup(player);
					}
				}
			}
			break;
		case TOGGLEAUTO:
			// The auto-bank setting can change without the menu open; it then falls back to the
			// sender's own bank.
			if(pc==null)
				pc=BankInventory.getBank(player.getUUID());
			pc.autoToBank=data.getBoolean("A");
			break;
		default:
			break;
		}
	}
	@Override
	public void write(FriendlyByteBuf buf) 
	{
		// Write order must match the buffer constructor: message byte first, then NBT.
		buf.writeByte(this.message);
		FriendlyByteBuf buffer=new FriendlyByteBuf(buf);
		buffer.writeNbt(this.data);
	}
}
