/*
 * Chooses, for each entity on each render call, between two drawing paths: GeckoLib's
 * GeoEntityRenderer with DigimonModel, or a cached MobRenderer wrapping a hand-written
 * EntityModel. The species id is lower-cased, checked against JavaModelDigimon, mapped through
 * SHARED_MODELS to a model key, and looked up in MODELS for a constructor. Each model key gets one
 * JavaModelRenderer, created lazily from the layer digimobs:<key>#main that the renderer context
 * bakes, and kept for the life of this renderer. Any id that fails one of these steps falls back
 * to the GeckoLib path.
 */
package mod.cyan.digimobs.client.renders;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import mod.cyan.digimobs.client.models.DigimonModel;
import mod.cyan.digimobs.client.models.old.*;
import mod.cyan.digimobs.entities.DigimonEntity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Draws every Digimon entity type through DigimonModel, except a species JavaModelDigimon lists, which is drawn
 * with its hand-written model (layer digimobs:<model id>#main) and its flat entity texture.
 */
public class DigimonRenderer extends GeoEntityRenderer<DigimonEntity> {
	/** The hand-written models by their id, which is also their layer's path. */
	private static final Map<String, Function<ModelPart, EntityModel<DigimonEntity>>> MODELS = new HashMap<>();
	/** Listed ids with no model of their own: another spelling, or a variant drawn with its base species' model. */
	private static final Map<String, String> SHARED_MODELS = Map.ofEntries(Map.entry("lotosmon", "lotusmon"),
			Map.entry("sorcerimon", "sorcerymon"), Map.entry("blackimperialdramondm", "imperialdramondm"),
			Map.entry("blackwargreymonx", "wargreymonx"), Map.entry("chaosmetalseadramon", "metalseadramon"),
			Map.entry("chaospiedmon", "piedmon"), Map.entry("jmojyamon", "mojyamon"), Map.entry("kyubimonvaccine", "kyubimon"),
			Map.entry("nisedrimogemon", "drimogemon"), Map.entry("otamamonred", "otamamon"),
			Map.entry("platinumnumemon", "numemon"), Map.entry("platinumsukamon", "sukamon"));

	static {
		// Keys are lower-case because javaRenderer lower-cases the species id before looking it
		// up, and each key doubles as the path of the layer location the renderer bakes for that
		// model, so adding an entry needs a layer available at digimobs:<key>#main. A later put
		// with the same key would replace the earlier constructor.
		MODELS.put("aeroveedramon", ModelAeroVeedramon::new);
		MODELS.put("allomon", ModelAllomon::new);
		MODELS.put("andromon", ModelAndromon::new);
		MODELS.put("arkadimonintraining", ModelArkadimonIntraining::new);
		MODELS.put("betamonx", ModelBetamonX::new);
		MODELS.put("blackkingnumemon", ModelBlackKingNumemon::new);
		MODELS.put("bombernanimon", ModelBomberNanimon::new);
		MODELS.put("brachiomon", ModelBrachiomon::new);
		MODELS.put("buraimon", ModelBuraimon::new);
		MODELS.put("butenmon", ModelButenmon::new);
		MODELS.put("cannonbeemon", ModelCannonbeemon::new);
		MODELS.put("chaosgrimmon", ModelChaosGrimmon::new);
		MODELS.put("cherrymon", ModelCherrymon::new);
		MODELS.put("chronomonhm", ModelChronomonHM::new);
		MODELS.put("chuumon", ModelChuumon::new);
		MODELS.put("crabmon", ModelCrabmon::new);
		MODELS.put("cyclonemon", ModelCyclonemon::new);
		MODELS.put("devidramon", ModelDevidramon::new);
		MODELS.put("dianamon", ModelDianamon::new);
		MODELS.put("digitamamon", ModelDigitamamon::new);
		MODELS.put("digmon", ModelDigmon::new);
		MODELS.put("dorugreymon", ModelDoruGreymon::new);
		MODELS.put("drimogemon", ModelDrimogemon::new);
		MODELS.put("etemon", ModelEtemon::new);
		MODELS.put("extyrannomon", ModelExTyrannomon::new);
		MODELS.put("exogrimmon", ModelExoGrimmon::new);
		MODELS.put("fugamon", ModelFugamon::new);
		MODELS.put("gaossmon", ModelGaossmon::new);
		MODELS.put("garbagemon", ModelGarbagemon::new);
		MODELS.put("gekomon", ModelGekomon::new);
		MODELS.put("gesomon", ModelGesomon::new);
		MODELS.put("giromon", ModelGiromon::new);
		MODELS.put("gizamon", ModelGizamon::new);
		MODELS.put("gladimon", ModelGladimon::new);
		MODELS.put("goldnumemon", ModelGoldNumemon::new);
		MODELS.put("grimmon", ModelGrimmon::new);
		MODELS.put("hiandromon", ModelHiAndromon::new);
		MODELS.put("hyogamon", ModelHyogamon::new);
		MODELS.put("hyokomon", ModelHyokomon::new);
		MODELS.put("imperialdramondm", ModelImperialdramonDM::new);
		MODELS.put("kingetemon", ModelKingEtemon::new);
		MODELS.put("kingwhamon", ModelKingWhamon::new);
		MODELS.put("kokuwamon", ModelKokuwamon::new);
		MODELS.put("kyubimon", ModelKyubimon::new);
		MODELS.put("lilamon", ModelLilamon::new);
		MODELS.put("lotusmon", ModelLotusmon::new);
		MODELS.put("mastemon", ModelMastemon::new);
		MODELS.put("mastertyrannomon", ModelMasterTyrannomon::new);
		MODELS.put("metaletemon", ModelMetalEtemon::new);
		MODELS.put("metalseadramon", ModelMetalSeadramon::new);
		MODELS.put("mojyamon", ModelMojyamon::new);
		MODELS.put("monochromon", ModelMonochromon::new);
		MODELS.put("nefertimon", ModelNefertimon::new);
		MODELS.put("ninjamon", ModelNinjamon::new);
		MODELS.put("numemon", ModelNumemon::new);
		MODELS.put("ogremon", ModelOgremon::new);
		MODELS.put("otamamon", ModelOtamamon::new);
		MODELS.put("panbachimon", ModelPanbachimon::new);
		MODELS.put("pandamon", ModelPandamon::new);
		MODELS.put("pegasusmon", ModelPegasusmon::new);
		MODELS.put("phantomon", ModelPhantomon::new);
		MODELS.put("piedmon", ModelPiedmon::new);
		MODELS.put("piximon", ModelPiximon::new);
		MODELS.put("prairiemon", ModelPrairiemon::new);
		MODELS.put("pukumon", ModelPukumon::new);
		MODELS.put("puppetmon", ModelPuppetmon::new);
		MODELS.put("quetzalmon", ModelQuetzalmon::new);
		MODELS.put("rabbitmon", ModelRabbitmon::new);
		MODELS.put("redvegiemon", ModelRedVegiemon::new);
		MODELS.put("rizegreymon", ModelRizeGreymon::new);
		MODELS.put("saberleomon", ModelSaberLeomon::new);
		MODELS.put("sakuyamon", ModelSakuyamon::new);
		MODELS.put("shellnumemon", ModelShellNumemon::new);
		MODELS.put("shinegreymon", ModelShineGreymon::new);
		MODELS.put("shurimon", ModelShurimon::new);
		MODELS.put("skullsatamon", ModelSkullSatamon::new);
		MODELS.put("sorcerymon", ModelSorcerymon::new);
		MODELS.put("stegomon", ModelStegomon::new);
		MODELS.put("submarimon", ModelSubmarimon::new);
		MODELS.put("sukamon", ModelSukamon::new);
		MODELS.put("tekkamon", ModelTekkamon::new);
		MODELS.put("tigervespamon", ModelTigerVespamon::new);
		MODELS.put("tinmon", ModelTinmon::new);
		MODELS.put("vegiemon", ModelVegiemon::new);
		MODELS.put("venommyotismon", ModelVenomMyotismon::new);
		MODELS.put("victorygreymon", ModelVictoryGreymon::new);
		MODELS.put("wargreymonx", ModelWarGreymonX::new);
		MODELS.put("warumonzaemon", ModelWaruMonzaemon::new);
		MODELS.put("waspmon", ModelWaspmon::new);
		MODELS.put("whamon", ModelWhamon::new);
		MODELS.put("wizardmon", ModelWizardmon::new);
		MODELS.put("woodmon", ModelWoodmon::new);
		MODELS.put("zeedgarurumon", ModelZeedGarurumon::new);
	}

	/**
	 * Kept after construction because JavaModelRenderers are built lazily, on the first frame a
	 * species needs one, from this same context.
	 */
	private final EntityRendererProvider.Context context;
	/**
	 * Keyed by model key, not species id, so ids that share a model, such as blackwargreymonx and
	 * wargreymonx, share one renderer and one baked model.
	 */
	private final Map<String, JavaModelRenderer> javaRenderers = new HashMap<>();

	public DigimonRenderer(EntityRendererProvider.Context context) {
		// DigimonModel serves every species that javaRenderer does not route to a hand-written
		// model.
		super(context, new DigimonModel());
		this.context = context;
	}

	@Override
	public void m_7392_(DigimonEntity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
		// The choice is made on every call from the entity's current species, so a Digimon whose
		// species changes switches path on its next frame.
		JavaModelRenderer java = javaRenderer(entity);
		if (java != null) {
			// Only the MobRenderer draws these species; the GeckoLib pass below is skipped.
			java.m_7392_(entity, yaw, partialTick, poseStack, buffers, packedLight);
		} else {
			super.m_7392_(entity, yaw, partialTick, poseStack, buffers, packedLight);
		}
	}

	/** The species' hand-written model renderer, made (and its layer baked) on first use; null to draw it through GeckoLib. */
	private JavaModelRenderer javaRenderer(DigimonEntity entity) {
		// Locale.ROOT keeps the lower-casing the same under every system locale, for example a
		// Turkish one, so ids keep matching the keys.
		String id = entity.setup.getDigimon().toLowerCase(Locale.ROOT);
		if (!JavaModelDigimon.isJavaModel(id)) {
			return null;
		}
		// Example: blackwargreymonx becomes wargreymonx; an id absent from SHARED_MODELS is used
		// unchanged.
		String model = SHARED_MODELS.getOrDefault(id, id);
		Function<ModelPart, EntityModel<DigimonEntity>> factory = MODELS.get(model);
		// A listed id whose key has no constructor in MODELS falls back to GeckoLib instead of
		// failing.
		if (factory == null) {
			return null;
		}
		// The factory receives the part baked at digimobs:<key>#main and the resulting model is
		// wrapped once; computeIfAbsent stores it, so later frames for the same key reuse both
		// renderer and model.
		return javaRenderers.computeIfAbsent(model, m -> new JavaModelRenderer(context, factory.apply(
				context.m_174023_(new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("digimobs", m), "main")))));
	}

	/** One hand-written model, drawn with textures/entity/<the Digimon's texture>.png. */
	private static class JavaModelRenderer extends MobRenderer<DigimonEntity, EntityModel<DigimonEntity>> {
		JavaModelRenderer(EntityRendererProvider.Context context, EntityModel<DigimonEntity> model) {
			// 0.5F is MobRenderer's shadow radius.
			super(context, model, 0.5F);
		}

		@Override
		public ResourceLocation m_5478_(DigimonEntity entity) {
			// Example: a texture name of wargreymonx gives
			// digimobs:textures/entity/wargreymonx.png. The name comes from each entity, so ids
			// sharing one model still use whatever texture each entity reports.
			return ResourceLocation.fromNamespaceAndPath("digimobs", "textures/entity/" + entity.setup.getDigimonTexture() + ".png");
		}
	}
}
