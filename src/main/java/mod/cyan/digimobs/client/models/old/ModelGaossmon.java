/*
 * Builds and animates a jointed block model for Gaossmon-type DigimonEntity instances.
 * createBodyLayer assembles a named part tree in two builder passes, with every part hanging under
 * BODY. The constructor fetches the same names back out of the baked root into fields, following
 * the same parent-child chain. Each frame, m_6973_ picks a numbered state from resolveState,
 * updates the eye flags and resets the animated angles. It then applies that state's pose and,
 * except in state 0, adds head-facing angles through faceDirection. m_7695_ draws the whole tree
 * by rendering BODY alone.
 */
package mod.cyan.digimobs.client.models.old;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;

import mod.cyan.digimobs.entities.DigimonEntity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * The type parameter limits the model to DigimonEntity subclasses, so resolveState and
 * updateEyeVisibility can read entity data directly. Instances keep per-part angle fields that
 * m_6973_ overwrites each frame, so one model instance holds the pose of whichever entity it was
 * last set up for.
 */
public class ModelGaossmon<T extends DigimonEntity> extends EntityModel<T> {
    // This layer location should be baked with EntityRendererProvider.Context in
    // the entity renderer and passed into this model's constructor
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("digimobs", "gaossmon"), "main");
    /**
     * BODY is the only child of the layer root, so every other field is reachable from it, and
     * rendering it draws the whole model. Its pivot Y of 10 is also the resting height that
     * m_6973_ restores each frame.
     */
    public ModelPart BODY;
    /**
     * The seven head blocks, the side blocks and the upper teeth hang directly on BODY with fixed
     * poses, so they follow BODY's pitch and yaw but never move on their own.
     */
    private ModelPart Head1;
	private ModelPart Head2;
	private ModelPart Head3;
	private ModelPart Head4;
	private ModelPart Head5;
	private ModelPart Head6;
	private ModelPart Head7;
	/**
	 * Each eye side has two parts with identical pivot and box geometry but different texture
	 * offsets: EyeLeft3 with EYELEFT, and EyeRight3 with EYERIGHT. updateEyeVisibility sets
	 * opposite flags on each pair, which swaps the texture drawn at the same spot.
	 */
	private ModelPart EyeLeft1;
	private ModelPart EyeLeft2;
	private ModelPart EyeLeft3;
	private ModelPart EYELEFT;
	private ModelPart EyeRight1;
	private ModelPart EyeRight2;
	private ModelPart EyeRight3;
	private ModelPart EYERIGHT;
	/**
	 * These two blocks sit on BODY. Their f_104207_ flags are cleared each frame and set only in
	 * state 0.
	 */
	private ModelPart MouthClosedLeft;
	private ModelPart MouthClosedRight;
	private ModelPart TeethUpper1;
	private ModelPart TeethUpper2;
	private ModelPart TeethUpper3;
	private ModelPart TeethUpper4;
	private ModelPart TeethUpper5;
	private ModelPart TeethUpper6;
	private ModelPart TeethUpper7;
	private ModelPart TeethUpper8;
	private ModelPart TeethUpper9;
	private ModelPart TeethUpper10;
	/**
	 * JAW is an empty pivot at (0, 2, -13) under BODY, so one angle on it swings JawLeft,
	 * JawRight, Tongue and all twelve lower teeth together, while the upper teeth stay fixed on
	 * BODY.
	 */
	private ModelPart JAW;
	private ModelPart JawLeft;
	private ModelPart JawRight;
	private ModelPart Tongue;
	private ModelPart TeethLower1;
	private ModelPart TeethLower2;
	private ModelPart TeethLower3;
	private ModelPart TeethLower4;
	private ModelPart TeethLower5;
	private ModelPart TeethLower6;
	private ModelPart TeethLower7;
	private ModelPart TeethLower8;
	private ModelPart TeethLower9;
	private ModelPart TeethLower10;
	private ModelPart TeethLower11;
	private ModelPart TeethLower12;
	private ModelPart Body1;
	private ModelPart Body2;
	private ModelPart Body3;
	private ModelPart Body4;
	private ModelPart Body5;
	private ModelPart Body6;
	private ModelPart Body7;
	private ModelPart SpikeLeft1;
	private ModelPart SpikeLeft2;
	private ModelPart SpikeLeft3;
	private ModelPart SpikeLeft4;
	private ModelPart SpikeRight1;
	private ModelPart SpikeRight2;
	private ModelPart SpikeRight3;
	private ModelPart SpikeRight4;
	/**
	 * Each leg has two stacked empty pivots at the same spot: the joint, offset by (±8, 0, 4) from
	 * BODY, and the leg at zero offset beneath it. faceDirection writes only the joints and the
	 * gait code writes the legs, so neither overwrites the other.
	 */
	private ModelPart LEFTLEGJOINT;
	private ModelPart LEFTLEG;
	private ModelPart LeftLeg1;
	private ModelPart LeftLeg2;
	private ModelPart LeftLeg3;
	private ModelPart LeftLeg4;
	private ModelPart LeftLeg5;
	private ModelPart LeftLeg6;
	/**
	 * The knee pivot sits at (0, 7, -11) inside the leg, and the foot pivot at (0, 5, 7) inside
	 * the knee. Bending the knee therefore carries the shin, ankle and whole foot, and the foot
	 * angle adds on top of it.
	 */
	private ModelPart LEFTKNEE;
	private ModelPart LeftKnee;
	private ModelPart LeftShin;
	private ModelPart LeftAnkle;
	private ModelPart LEFTFOOT;
	private ModelPart FootLeft1;
	private ModelPart FootLeft2;
	private ModelPart FootLeft3;
	private ModelPart FootLeft4;
	private ModelPart FootLeft5;
	private ModelPart FootLeft6;
	private ModelPart FootLeft7;
	private ModelPart ToeLeft1;
	private ModelPart ToeLeft2;
	private ModelPart ToeLeft3;
	private ModelPart ToeNailLeft1;
	private ModelPart ToeNailLeft2;
	private ModelPart ToeNailLeft3;
	private ModelPart RIGHTLEGJOINT;
	private ModelPart RIGHTLEG;
	private ModelPart RightLeg1;
	private ModelPart RightLeg2;
	private ModelPart RightLeg3;
	private ModelPart RightLeg4;
	private ModelPart RightLeg5;
	private ModelPart RightLeg6;
	private ModelPart RIGHTKNEE;
	private ModelPart RightKnee;
	private ModelPart RightShin;
	private ModelPart RightAnkle;
	private ModelPart RIGHTFOOT;
	private ModelPart FootRight1;
	private ModelPart FootRight2;
	private ModelPart FootRight3;
	private ModelPart FootRight4;
	private ModelPart FootRight5;
	private ModelPart FootRight6;
	private ModelPart FootRight7;
	private ModelPart ToeRight1;
	private ModelPart ToeRight2;
	private ModelPart ToeRight3;
	private ModelPart ToeNailRight1;
	private ModelPart ToeNailRight2;
	private ModelPart ToeNailRight3;
	/**
	 * The tail is a nested chain TAIL1 → TAIL2 → TAIL3 → TAIL4, offset 6, 5, 4 and 7 units back
	 * along Z. An angle on an earlier segment carries every later one, so the sways on TAIL1,
	 * TAIL3 and TAIL4 add up toward the tip.
	 */
	private ModelPart TAIL1;
	private ModelPart Tail1a;
	private ModelPart Tail1b;
	private ModelPart TAIL2;
	private ModelPart Tail2a;
	private ModelPart Tail2b;
	private ModelPart TAIL3;
	private ModelPart Tail3a;
	private ModelPart Tail3b;
	private ModelPart TAIL4;
	private ModelPart Tail4a;
	private ModelPart Tail4b;

    /**
     * The root passed in must come from the layer built by createBodyLayer. Each lookup uses the
     * exact name and parent used there, and a parent field is always assigned before any of its
     * children are fetched through it.
     */
    public ModelGaossmon(ModelPart root) {
		// Only BODY is fetched from the root, because addPart registered every other top-level
		// part with BODY as its parent.
		this.BODY = root.m_171324_("BODY");
		this.Head1 = BODY.m_171324_("Head1");
		this.Head2 = BODY.m_171324_("Head2");
		this.Head3 = BODY.m_171324_("Head3");
		this.Head4 = BODY.m_171324_("Head4");
		this.Head5 = BODY.m_171324_("Head5");
		this.Head6 = BODY.m_171324_("Head6");
		this.Head7 = BODY.m_171324_("Head7");
		this.EyeLeft1 = BODY.m_171324_("EyeLeft1");
		this.EyeLeft2 = BODY.m_171324_("EyeLeft2");
		this.EyeLeft3 = BODY.m_171324_("EyeLeft3");
		this.EYELEFT = BODY.m_171324_("EYELEFT");
		this.EyeRight1 = BODY.m_171324_("EyeRight1");
		this.EyeRight2 = BODY.m_171324_("EyeRight2");
		this.EyeRight3 = BODY.m_171324_("EyeRight3");
		this.EYERIGHT = BODY.m_171324_("EYERIGHT");
		this.MouthClosedLeft = BODY.m_171324_("MouthClosedLeft");
		this.MouthClosedRight = BODY.m_171324_("MouthClosedRight");
		this.TeethUpper1 = BODY.m_171324_("TeethUpper1");
		this.TeethUpper2 = BODY.m_171324_("TeethUpper2");
		this.TeethUpper3 = BODY.m_171324_("TeethUpper3");
		this.TeethUpper4 = BODY.m_171324_("TeethUpper4");
		this.TeethUpper5 = BODY.m_171324_("TeethUpper5");
		this.TeethUpper6 = BODY.m_171324_("TeethUpper6");
		this.TeethUpper7 = BODY.m_171324_("TeethUpper7");
		this.TeethUpper8 = BODY.m_171324_("TeethUpper8");
		this.TeethUpper9 = BODY.m_171324_("TeethUpper9");
		this.TeethUpper10 = BODY.m_171324_("TeethUpper10");
		this.JAW = BODY.m_171324_("JAW");
		this.Body1 = BODY.m_171324_("Body1");
		this.Body2 = BODY.m_171324_("Body2");
		this.Body3 = BODY.m_171324_("Body3");
		this.Body4 = BODY.m_171324_("Body4");
		this.Body5 = BODY.m_171324_("Body5");
		this.Body6 = BODY.m_171324_("Body6");
		this.Body7 = BODY.m_171324_("Body7");
		this.SpikeLeft1 = BODY.m_171324_("SpikeLeft1");
		this.SpikeLeft2 = BODY.m_171324_("SpikeLeft2");
		this.SpikeLeft3 = BODY.m_171324_("SpikeLeft3");
		this.SpikeLeft4 = BODY.m_171324_("SpikeLeft4");
		this.SpikeRight1 = BODY.m_171324_("SpikeRight1");
		this.SpikeRight2 = BODY.m_171324_("SpikeRight2");
		this.SpikeRight3 = BODY.m_171324_("SpikeRight3");
		this.SpikeRight4 = BODY.m_171324_("SpikeRight4");
		this.LEFTLEGJOINT = BODY.m_171324_("LEFTLEGJOINT");
		this.RIGHTLEGJOINT = BODY.m_171324_("RIGHTLEGJOINT");
		this.TAIL1 = BODY.m_171324_("TAIL1");
		// JAW children are fetched from JAW rather than BODY, matching their "JAW" parent in
		// buildPartDefinitions0.
		this.JawLeft = JAW.m_171324_("JawLeft");
		this.JawRight = JAW.m_171324_("JawRight");
		this.Tongue = JAW.m_171324_("Tongue");
		this.TeethLower1 = JAW.m_171324_("TeethLower1");
		this.TeethLower2 = JAW.m_171324_("TeethLower2");
		this.TeethLower3 = JAW.m_171324_("TeethLower3");
		this.TeethLower4 = JAW.m_171324_("TeethLower4");
		this.TeethLower5 = JAW.m_171324_("TeethLower5");
		this.TeethLower6 = JAW.m_171324_("TeethLower6");
		this.TeethLower7 = JAW.m_171324_("TeethLower7");
		this.TeethLower8 = JAW.m_171324_("TeethLower8");
		this.TeethLower9 = JAW.m_171324_("TeethLower9");
		this.TeethLower10 = JAW.m_171324_("TeethLower10");
		this.TeethLower11 = JAW.m_171324_("TeethLower11");
		this.TeethLower12 = JAW.m_171324_("TeethLower12");
		// These lookups go one level deeper at a time (joint, leg, knee, foot and the tail
		// segments), so the order of these lines follows the depth of the tree.
		this.LEFTLEG = LEFTLEGJOINT.m_171324_("LEFTLEG");
		this.RIGHTLEG = RIGHTLEGJOINT.m_171324_("RIGHTLEG");
		this.Tail1a = TAIL1.m_171324_("Tail1a");
		this.Tail1b = TAIL1.m_171324_("Tail1b");
		this.TAIL2 = TAIL1.m_171324_("TAIL2");
		this.LeftLeg1 = LEFTLEG.m_171324_("LeftLeg1");
		this.LeftLeg2 = LEFTLEG.m_171324_("LeftLeg2");
		this.LeftLeg3 = LEFTLEG.m_171324_("LeftLeg3");
		this.LeftLeg4 = LEFTLEG.m_171324_("LeftLeg4");
		this.LeftLeg5 = LEFTLEG.m_171324_("LeftLeg5");
		this.LeftLeg6 = LEFTLEG.m_171324_("LeftLeg6");
		this.LEFTKNEE = LEFTLEG.m_171324_("LEFTKNEE");
		this.RightLeg1 = RIGHTLEG.m_171324_("RightLeg1");
		this.RightLeg2 = RIGHTLEG.m_171324_("RightLeg2");
		this.RightLeg3 = RIGHTLEG.m_171324_("RightLeg3");
		this.RightLeg4 = RIGHTLEG.m_171324_("RightLeg4");
		this.RightLeg5 = RIGHTLEG.m_171324_("RightLeg5");
		this.RightLeg6 = RIGHTLEG.m_171324_("RightLeg6");
		this.RIGHTKNEE = RIGHTLEG.m_171324_("RIGHTKNEE");
		this.Tail2a = TAIL2.m_171324_("Tail2a");
		this.Tail2b = TAIL2.m_171324_("Tail2b");
		this.TAIL3 = TAIL2.m_171324_("TAIL3");
		this.LeftKnee = LEFTKNEE.m_171324_("LeftKnee");
		this.LeftShin = LEFTKNEE.m_171324_("LeftShin");
		this.LeftAnkle = LEFTKNEE.m_171324_("LeftAnkle");
		this.LEFTFOOT = LEFTKNEE.m_171324_("LEFTFOOT");
		this.RightKnee = RIGHTKNEE.m_171324_("RightKnee");
		this.RightShin = RIGHTKNEE.m_171324_("RightShin");
		this.RightAnkle = RIGHTKNEE.m_171324_("RightAnkle");
		this.RIGHTFOOT = RIGHTKNEE.m_171324_("RIGHTFOOT");
		this.Tail3a = TAIL3.m_171324_("Tail3a");
		this.Tail3b = TAIL3.m_171324_("Tail3b");
		this.TAIL4 = TAIL3.m_171324_("TAIL4");
		this.FootLeft1 = LEFTFOOT.m_171324_("FootLeft1");
		this.FootLeft2 = LEFTFOOT.m_171324_("FootLeft2");
		this.FootLeft3 = LEFTFOOT.m_171324_("FootLeft3");
		this.FootLeft4 = LEFTFOOT.m_171324_("FootLeft4");
		this.FootLeft5 = LEFTFOOT.m_171324_("FootLeft5");
		this.FootLeft6 = LEFTFOOT.m_171324_("FootLeft6");
		this.FootLeft7 = LEFTFOOT.m_171324_("FootLeft7");
		this.ToeLeft1 = LEFTFOOT.m_171324_("ToeLeft1");
		this.ToeLeft2 = LEFTFOOT.m_171324_("ToeLeft2");
		this.ToeLeft3 = LEFTFOOT.m_171324_("ToeLeft3");
		this.ToeNailLeft1 = LEFTFOOT.m_171324_("ToeNailLeft1");
		this.ToeNailLeft2 = LEFTFOOT.m_171324_("ToeNailLeft2");
		this.ToeNailLeft3 = LEFTFOOT.m_171324_("ToeNailLeft3");
		this.FootRight1 = RIGHTFOOT.m_171324_("FootRight1");
		this.FootRight2 = RIGHTFOOT.m_171324_("FootRight2");
		this.FootRight3 = RIGHTFOOT.m_171324_("FootRight3");
		this.FootRight4 = RIGHTFOOT.m_171324_("FootRight4");
		this.FootRight5 = RIGHTFOOT.m_171324_("FootRight5");
		this.FootRight6 = RIGHTFOOT.m_171324_("FootRight6");
		this.FootRight7 = RIGHTFOOT.m_171324_("FootRight7");
		this.ToeRight1 = RIGHTFOOT.m_171324_("ToeRight1");
		this.ToeRight2 = RIGHTFOOT.m_171324_("ToeRight2");
		this.ToeRight3 = RIGHTFOOT.m_171324_("ToeRight3");
		this.ToeNailRight1 = RIGHTFOOT.m_171324_("ToeNailRight1");
		this.ToeNailRight2 = RIGHTFOOT.m_171324_("ToeNailRight2");
		this.ToeNailRight3 = RIGHTFOOT.m_171324_("ToeNailRight3");
		this.Tail4a = TAIL4.m_171324_("Tail4a");
		this.Tail4b = TAIL4.m_171324_("Tail4b");
		// These starting flags match the "closed" case of updateEyeVisibility, and they hold until
		// the first m_6973_ call replaces them.
		EyeLeft3.f_104207_ = false;
		EyeRight3.f_104207_ = false;
		EYELEFT.f_104207_ = true;
		EYERIGHT.f_104207_ = true;
    }

    /**
     * Builds the mesh by registering the root under the key "__root__", then adding parts in
     * parent-before-child order across two methods, and bakes it with the texture dimensions used
     * by every addPart call.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshDefinition = new MeshDefinition();
        PartDefinition root = meshDefinition.m_171576_();
        Map<String, PartDefinition> parts = new HashMap<>();
        // "__root__" is the only parent name that is not itself a part, and BODY is the only part
        // added under it.
        parts.put("__root__", root);
        // The order is required: buildPartDefinitions1 attaches to RIGHTKNEE, TAIL3, LEFTFOOT and
        // RIGHTFOOT, and those are registered only in buildPartDefinitions0.
        buildPartDefinitions0(parts);
        buildPartDefinitions1(parts);
        // The two numbers are the texture width and height that texU and texV are measured
        // against. For example, texU 132 on the toenails and texV 106 on FootLeft2 both fall
        // inside 145 by 112.
        return LayerDefinition.m_171565_(meshDefinition, 145, 112);
    }

    // Adds a named part under its already registered parent; parts without a box are pure pivots
    private static void addPart(Map<String, PartDefinition> parts, String name, String parentName, int texU, int texV,
            boolean mirror, float pivotX, float pivotY, float pivotZ, float rotX, float rotY, float rotZ,
            boolean hasBox, float boxX, float boxY, float boxZ, int sizeX, int sizeY, int sizeZ, float deformation) {
        // A builder is always created, even when hasBox is false. In that case texU, texV, mirror,
        // the box origin, its size and the deformation are all ignored, and the part contributes
        // only its pose.
        CubeListBuilder builder = CubeListBuilder.m_171558_();
        // The texture offset must be set before the box is added, because the builder applies the
        // current offset to the boxes that follow it.
        if (hasBox) {
            builder = builder.m_171514_(texU, texV);
            // None of the calls in this file pass mirror as true, so this branch never runs for
            // this model.
            if (mirror) {
                builder = builder.m_171480_();
            }
            builder = builder.m_171488_(boxX, boxY, boxZ, sizeX, sizeY, sizeZ, new CubeDeformation(deformation));
        }
        // Parent names are resolved only against parts added earlier. Adding a child before its
        // parent throws the exception below instead of silently creating an orphan.
        PartDefinition parent = parts.get(parentName);
        if (parent == null) {
            throw new IllegalStateException("Missing parent " + parentName + " for " + name);
        }
        // The new part is stored under its own name so that later calls can use it as a parent.
        // Reusing a name would replace the map entry, and later children would then attach to the
        // newer part.
        parts.put(name, parent.m_171599_(name, builder, PartPose.m_171423_(pivotX, pivotY, pivotZ, rotX, rotY, rotZ)));
    }

    /**
     * Adds BODY, everything attached directly to it, the jaw contents, the leg and tail pivots,
     * and the upper leg and knee blocks. Each call's parent has already been added by an earlier
     * line.
     */
    private static void buildPartDefinitions0(Map<String, PartDefinition> parts) {
        // BODY has no box. Its pivot (0, 10, 4) places the whole model, and the Y of 10 must stay
        // in step with the reset value in m_6973_.
        addPart(parts, "BODY", "__root__", 0, 0, false, 0.0F, 10.0F, 4.0F, 0.0F, 0.0F, 0.0F, false, 0.0F, 0.0F, 0.0F, 0,
                0, 0, 0.0F);
        addPart(parts, "Head1", "BODY", 0, 0, false, 0.0F, -2.0F, -8.3F, 0.0F, 0.0F, 0.0F, true, -6.0F, -3.5F, -5.0F,
                12, 10, 11, 0.0F);
        // Head2 and Head3 mirror each other through opposite Y angles (±0.1047) and box X origins
        // of 0.2 and -6.2 with width 6. They span 0.2..6.2 and -6.2..-0.2, which is symmetric
        // about X = 0.
        addPart(parts, "Head2", "BODY", 0, 37, false, 0.0F, -1.8F, -8.6F, 0.0F, 0.1047198F, 0.0F, true, 0.2F, -3.5F,
                -16.0F, 6, 4, 12, 0.0F);
        addPart(parts, "Head3", "BODY", 0, 21, false, 0.0F, -1.8F, -8.6F, 0.0F, -0.1047198F, 0.0F, true, -6.2F, -3.5F,
                -16.0F, 6, 4, 12, 0.0F);
        addPart(parts, "Head4", "BODY", 86, 0, false, 0.0F, -1.8F, -8.6F, 0.1047198F, 0.1047198F, 0.0F, true, 0.2F,
                -5.9F, -15.6F, 6, 2, 14, 0.0F);
        addPart(parts, "Head5", "BODY", 46, 0, false, 0.0F, -1.8F, -8.6F, 0.1047198F, -0.1047198F, 0.0F, true, -6.2F,
                -5.9F, -15.6F, 6, 2, 14, 0.0F);
        addPart(parts, "Head6", "BODY", 74, 16, false, 0.0F, -2.0F, -8.0F, 0.0523599F, 0.0F, 0.0F, true, -4.0F, -5.6F,
                -2.9F, 8, 2, 7, 0.0F);
        addPart(parts, "Head7", "BODY", 62, 72, false, 0.0F, -2.0F, -8.0F, -0.9075712F, 0.0F, 0.0F, true, -6.0F, -6.6F,
                -2.2F, 12, 3, 3, 0.0F);
        // The outer eye blocks share one pivot per side and differ only in their X angle (0.436
        // versus -0.506), which fans them apart around the eye.
        addPart(parts, "EyeLeft1", "BODY", 81, 46, false, -0.5F, -2.5F, -8.0F, 0.4363323F, 0.0F, 0.1745329F, true, 3.0F,
                -7.0F, -3.5F, 3, 4, 7, 0.0F);
        addPart(parts, "EyeLeft2", "BODY", 37, 1, false, -0.5F, -2.5F, -8.0F, -0.5061455F, 0.0F, 0.1745329F, true, 3.0F,
                -7.0F, -3.5F, 3, 4, 4, 0.0F);
        // EyeLeft3 and EYELEFT differ only in texture offset (88,1 versus 93,63). Because of this,
        // toggling their flags changes only the texture at this spot, not the shape.
        addPart(parts, "EyeLeft3", "BODY", 88, 1, false, -0.5F, -2.5F, -8.3F, 0.0F, 0.0F, 0.1745329F, true, 5.1F, -6.0F,
                -2.0F, 1, 4, 4, 0.0F);
        addPart(parts, "EYELEFT", "BODY", 93, 63, false, -0.5F, -2.5F, -8.3F, 0.0F, 0.0F, 0.1745329F, true, 5.1F, -6.0F,
                -2.0F, 1, 4, 4, 0.0F);
        addPart(parts, "EyeRight1", "BODY", 61, 46, false, 0.5F, -2.5F, -8.0F, 0.4363323F, 0.0F, -0.1745329F, true,
                -6.0F, -7.0F, -3.5F, 3, 4, 7, 0.0F);
        addPart(parts, "EyeRight2", "BODY", 73, 1, false, 0.5F, -2.5F, -8.0F, -0.5061455F, 0.0F, -0.1745329F, true,
                -6.0F, -7.0F, -3.5F, 3, 4, 4, 0.0F);
        addPart(parts, "EyeRight3", "BODY", 50, 18, false, 0.5F, -2.5F, -8.0F, 0.0F, 0.0F, -0.1745329F, true, -6.1F,
                -6.0F, -2.0F, 1, 4, 4, 0.0F);
        addPart(parts, "EYERIGHT", "BODY", 93, 63, false, 0.5F, -2.5F, -8.0F, 0.0F, 0.0F, -0.1745329F, true, -6.1F,
                -6.0F, -2.0F, 1, 4, 4, 0.0F);
        // The left and right closed-mouth blocks are turned ±0.122 about Y, the same angle the
        // upper teeth and jaw halves use. This keeps them aligned with the jaw line.
        addPart(parts, "MouthClosedLeft", "BODY", 25, 44, false, 0.0F, -1.0F, -11.8F, 0.0F, 0.122173F, 0.0F, true,
                -0.3F, -0.4F, -12.7F, 6, 3, 12, 0.0F);
        addPart(parts, "MouthClosedRight", "BODY", 25, 25, false, 0.0F, -1.0F, -11.8F, 0.0F, -0.122173F, 0.0F, true,
                -5.7F, -0.4F, -12.7F, 6, 3, 12, 0.0F);
        // The upper teeth step along a diagonal of 2 units in Y and -2 units in Z each (-0.5, 1.5,
        // 3.5, 5.5 against -3.5 … -9.5). The shared -0.785 X angle then lays this diagonal along
        // the jaw line.
        addPart(parts, "TeethUpper1", "BODY", 0, 22, false, 0.0F, 0.0F, -12.3F, -0.7853982F, -0.122173F, 0.0F, true,
                -5.5F, -0.5F, -3.5F, 1, 2, 2, 0.0F);
        addPart(parts, "TeethUpper2", "BODY", 0, 22, false, 0.0F, 0.0F, -12.3F, -0.7853982F, -0.122173F, 0.0F, true,
                -5.5F, 1.5F, -5.5F, 1, 2, 2, 0.0F);
        addPart(parts, "TeethUpper3", "BODY", 0, 22, false, 0.0F, 0.0F, -12.3F, -0.7853982F, -0.122173F, 0.0F, true,
                -5.5F, 3.5F, -7.5F, 1, 2, 2, 0.0F);
        addPart(parts, "TeethUpper4", "BODY", 0, 22, false, 0.0F, 0.0F, -12.3F, -0.7853982F, -0.122173F, 0.0F, true,
                -5.5F, 5.5F, -9.5F, 1, 2, 2, 0.0F);
        addPart(parts, "TeethUpper5", "BODY", 0, 22, false, 0.5F, 3.0F, -11.8F, 0.0F, 0.0F, 0.4363323F, true, -4.8F,
                -4.5F, -12.8F, 3, 2, 1, 0.0F);
        addPart(parts, "TeethUpper6", "BODY", 0, 22, false, -0.5F, 3.0F, -11.8F, 0.0F, 0.0F, -0.4363323F, true, 1.8F,
                -4.5F, -12.8F, 3, 2, 1, 0.0F);
        addPart(parts, "TeethUpper7", "BODY", 0, 22, false, 0.0F, 0.0F, -12.3F, -0.7853982F, 0.122173F, 0.0F, true,
                4.5F, 5.5F, -9.5F, 1, 2, 2, 0.0F);
        addPart(parts, "TeethUpper8", "BODY", 0, 22, false, 0.0F, 0.0F, -12.3F, -0.7853982F, 0.122173F, 0.0F, true,
                4.5F, 3.5F, -7.5F, 1, 2, 2, 0.0F);
        addPart(parts, "TeethUpper9", "BODY", 0, 22, false, 0.0F, 0.0F, -12.3F, -0.7853982F, 0.122173F, 0.0F, true,
                4.5F, 1.5F, -5.5F, 1, 2, 2, 0.0F);
        addPart(parts, "TeethUpper10", "BODY", 0, 22, false, 0.0F, 0.0F, -12.3F, -0.7853982F, 0.122173F, 0.0F, true,
                4.5F, -0.5F, -3.5F, 1, 2, 2, 0.0F);
        // JAW must be added before the JawLeft…TeethLower12 calls below, since they name it as
        // their parent.
        addPart(parts, "JAW", "BODY", 0, 0, false, 0.0F, 2.0F, -13.0F, 0.0F, 0.0F, 0.0F, false, 0.0F, 0.0F, 0.0F, 0, 0,
                0, 0.0F);
        addPart(parts, "Body1", "BODY", 26, 59, false, 0.0F, -6.2F, 2.6F, 0.0523599F, 0.0F, 0.0F, true, -6.0F, -1.0F,
                -6.0F, 12, 12, 6, 0.0F);
        addPart(parts, "Body2", "BODY", 26, 80, false, 0.0F, 0.0F, 0.0F, -0.3490659F, 0.0F, 0.0F, true, -6.0F, 4.0F,
                -6.0F, 12, 3, 8, 0.0F);
        addPart(parts, "Body3", "BODY", 62, 78, false, 0.0F, 0.0F, 0.0F, 0.1919862F, 0.0F, 0.0F, true, -6.0F, 4.0F,
                -2.0F, 12, 3, 5, 0.0F);
        addPart(parts, "Body4", "BODY", 62, 87, false, 0.0F, 0.0F, 0.0F, 0.8726646F, 0.0F, 0.0F, true, -6.0F, 3.3F,
                -2.0F, 12, 4, 5, 0.0F);
        addPart(parts, "Body5", "BODY", 46, 101, false, 0.0F, 0.0F, 0.0F, -0.1396263F, 0.0F, 0.0F, true, -6.0F, -3.7F,
                1.8F, 12, 5, 6, 0.0F);
        addPart(parts, "Body6", "BODY", 60, 57, false, 0.0F, -7.0F, 1.0F, -0.3141593F, 0.0F, 0.0F, true, -6.0F, -0.7F,
                1.4F, 12, 4, 4, 0.0F);
        addPart(parts, "Body7", "BODY", 62, 65, false, 0.0F, 0.0F, 0.0F, 0.4537856F, 0.0F, 0.0F, true, -6.0F, -2.7F,
                5.4F, 12, 4, 3, 0.0F);
        // The four spikes on each side share one pivot and differ only in X angle and box. The
        // right-side set repeats the left with pivot X and Z angle negated (4.5 → -4.5, 0.192 →
        // -0.192).
        addPart(parts, "SpikeLeft1", "BODY", 0, 0, false, 4.5F, -10.3F, 5.0F, -0.7330383F, 0.0F, 0.1919862F, true,
                -0.5F, -1.0F, -1.0F, 1, 7, 1, 0.0F);
        addPart(parts, "SpikeLeft2", "BODY", 0, 0, false, 4.5F, -10.3F, 5.0F, -0.418879F, 0.0F, 0.1919862F, true, -0.5F,
                2.2F, -1.7F, 1, 3, 3, 0.0F);
        addPart(parts, "SpikeLeft3", "BODY", 0, 0, false, 4.5F, -10.3F, 5.0F, -0.0349066F, 0.0F, 0.1919862F, true,
                -0.5F, -0.7F, -0.5F, 1, 6, 1, 0.0F);
        addPart(parts, "SpikeLeft4", "BODY", 0, 0, false, 4.5F, -10.3F, 5.0F, -0.0349066F, 0.0F, 0.1919862F, true,
                -0.5F, 0.3F, -1.5F, 1, 2, 1, 0.0F);
        addPart(parts, "SpikeRight1", "BODY", 0, 0, false, -4.5F, -10.3F, 5.0F, -0.7330383F, 0.0F, -0.1919862F, true,
                -0.5F, -1.0F, -1.0F, 1, 7, 1, 0.0F);
        addPart(parts, "SpikeRight2", "BODY", 0, 0, false, -4.5F, -10.3F, 5.0F, -0.418879F, 0.0F, -0.1919862F, true,
                -0.5F, 2.2F, -1.7F, 1, 3, 3, 0.0F);
        addPart(parts, "SpikeRight3", "BODY", 0, 0, false, -4.5F, -10.3F, 5.0F, -0.0349066F, 0.0F, -0.1919862F, true,
                -0.5F, -0.7F, -0.5F, 1, 6, 1, 0.0F);
        addPart(parts, "SpikeRight4", "BODY", 0, 0, false, -4.5F, -10.3F, 5.0F, -0.0349066F, 0.0F, -0.1919862F, true,
                -0.5F, 0.3F, -1.5F, 1, 2, 1, 0.0F);
        // The joint pivots carry no boxes. They exist so that faceDirection can counter-rotate
        // each leg separately from the gait angles set on LEFTLEG and RIGHTLEG.
        addPart(parts, "LEFTLEGJOINT", "BODY", 0, 0, false, 8.0F, 0.0F, 4.0F, 0.0F, 0.0F, 0.0F, false, 0.0F, 0.0F, 0.0F,
                0, 0, 0, 0.0F);
        addPart(parts, "RIGHTLEGJOINT", "BODY", 0, 0, false, -8.0F, 0.0F, 4.0F, 0.0F, 0.0F, 0.0F, false, 0.0F, 0.0F,
                0.0F, 0, 0, 0, 0.0F);
        // TAIL1 is an empty pivot 6 units behind BODY's origin, and its blocks and the next
        // segment are added below it.
        addPart(parts, "TAIL1", "BODY", 0, 0, false, 0.0F, -3.0F, 6.0F, 0.0F, 0.0F, 0.0F, false, 0.0F, 0.0F, 0.0F, 0, 0,
                0, 0.0F);
        // The jaw blocks, tongue and first four lower teeth share the pivot (0, 1, 1.2) inside JAW
        // and the X tilt 0.122, so they open as one piece with JAW.
        addPart(parts, "JawLeft", "JAW", 49, 31, false, 0.0F, 1.0F, 1.2F, 0.122173F, 0.122173F, 0.0F, true, -0.5F,
                -1.5F, -12.1F, 6, 3, 12, 0.0F);
        addPart(parts, "JawRight", "JAW", 49, 16, false, 0.0F, 1.0F, 1.2F, 0.122173F, -0.122173F, 0.0F, true, -5.5F,
                -1.5F, -12.1F, 6, 3, 12, 0.0F);
        addPart(parts, "Tongue", "JAW", 0, 53, false, 0.0F, 1.0F, 1.2F, 0.122173F, 0.0F, 0.0F, true, -2.0F, -2.0F,
                -11.0F, 4, 2, 10, 0.0F);
        addPart(parts, "TeethLower1", "JAW", 0, 41, false, 0.0F, 1.0F, 1.2F, 0.122173F, 0.0F, 0.9948377F, true, 0.2F,
                -4.5F, -12.1F, 2, 2, 1, 0.0F);
        addPart(parts, "TeethLower2", "JAW", 0, 41, false, 0.0F, 1.0F, 1.2F, 0.122173F, 0.0F, 0.9948377F, true, 0.2F,
                -2.5F, -12.1F, 1, 1, 1, 0.0F);
        addPart(parts, "TeethLower3", "JAW", 0, 41, false, 0.0F, 1.0F, 1.2F, 0.122173F, 0.0F, -0.9948377F, true, -1.2F,
                -2.5F, -12.1F, 1, 1, 1, 0.0F);
        addPart(parts, "TeethLower4", "JAW", 0, 41, false, 0.0F, 1.0F, 1.2F, 0.122173F, 0.0F, -0.9948377F, true, -2.2F,
                -4.5F, -12.1F, 2, 2, 1, 0.0F);
        addPart(parts, "TeethLower5", "JAW", 0, 41, false, 0.0F, 0.9F, 2.2F, -0.6632251F, 0.122173F, 0.0F, true, 4.5F,
                5.5F, -9.5F, 1, 2, 2, 0.0F);
        addPart(parts, "TeethLower6", "JAW", 0, 41, false, 0.0F, 0.9F, 2.2F, -0.6632251F, 0.122173F, 0.0F, true, 4.5F,
                3.5F, -7.5F, 1, 2, 2, 0.0F);
        addPart(parts, "TeethLower7", "JAW", 0, 41, false, 0.0F, 0.9F, 2.2F, -0.6632251F, 0.122173F, 0.0F, true, 4.5F,
                1.5F, -5.5F, 1, 2, 2, 0.0F);
        addPart(parts, "TeethLower8", "JAW", 0, 41, false, 0.0F, 0.9F, 2.2F, -0.6632251F, 0.122173F, 0.0F, true, 4.5F,
                -0.5F, -3.5F, 1, 2, 2, 0.0F);
        addPart(parts, "TeethLower9", "JAW", 0, 41, false, 0.0F, 0.9F, 2.2F, -0.6632251F, -0.122173F, 0.0F, true, -5.5F,
                -0.5F, -3.5F, 1, 2, 2, 0.0F);
        addPart(parts, "TeethLower10", "JAW", 0, 41, false, 0.0F, 0.9F, 2.2F, -0.6632251F, -0.122173F, 0.0F, true,
                -5.5F, 1.5F, -5.5F, 1, 2, 2, 0.0F);
        addPart(parts, "TeethLower11", "JAW", 0, 41, false, 0.0F, 0.9F, 2.2F, -0.6632251F, -0.122173F, 0.0F, true,
                -5.5F, 3.5F, -7.5F, 1, 2, 2, 0.0F);
        addPart(parts, "TeethLower12", "JAW", 0, 41, false, 0.0F, 0.9F, 2.2F, -0.6632251F, -0.122173F, 0.0F, true,
                -5.5F, 5.5F, -9.5F, 1, 2, 2, 0.0F);
        // LEFTLEG and RIGHTLEG sit at zero offset inside their joints, so both pivots in each pair
        // turn about the same point.
        addPart(parts, "LEFTLEG", "LEFTLEGJOINT", 0, 0, false, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, false, 0.0F, 0.0F,
                0.0F, 0, 0, 0, 0.0F);
        addPart(parts, "RIGHTLEG", "RIGHTLEGJOINT", 0, 0, false, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, false, 0.0F, 0.0F,
                0.0F, 0, 0, 0, 0.0F);
        // Each tail segment holds an "a" and a "b" block at slightly different X angles, plus the
        // next segment's pivot at its far end.
        addPart(parts, "Tail1a", "TAIL1", 0, 65, false, 0.0F, 1.7F, 2.0F, -0.0523599F, 0.0F, 0.0F, true, -4.0F, -4.0F,
                -2.0F, 8, 7, 5, 0.0F);
        addPart(parts, "Tail1b", "TAIL1", 0, 77, false, 0.0F, 1.7F, 2.0F, 0.2094395F, 0.0F, 0.0F, true, -4.0F, 2.2F,
                -5.8F, 8, 3, 8, 0.0F);
        addPart(parts, "TAIL2", "TAIL1", 0, 0, false, 0.0F, 0.0F, 5.0F, 0.0F, 0.0F, 0.0F, false, 0.0F, 0.0F, 0.0F, 0, 0,
                0, 0.0F);
        // The left and right upper leg blocks use the same angles and boxes, but the right ones
        // sit 1 unit further forward in Z (-11.5/-12 against -10.5/-11), and each side has its own
        // texture offsets.
        addPart(parts, "LeftLeg1", "LEFTLEG", 123, 16, false, 0.0F, 6.2F, -10.5F, 0.5235988F, 0.0F, 0.0F, true, -3.0F,
                -3.0F, -2.5F, 6, 5, 5, 0.0F);
        addPart(parts, "LeftLeg2", "LEFTLEG", 104, 27, false, 0.0F, 6.0F, -11.0F, -0.8901179F, 0.0F, 0.0F, true, -3.0F,
                -7.5F, -2.5F, 6, 7, 4, 0.0F);
        addPart(parts, "LeftLeg3", "LEFTLEG", 104, 39, false, 0.0F, 6.0F, -11.0F, -1.43117F, 0.0F, 0.0F, true, -3.0F,
                -11.0F, -6.0F, 6, 6, 4, 0.0F);
        addPart(parts, "LeftLeg4", "LEFTLEG", 125, 27, false, 0.0F, 6.0F, -11.0F, -1.466077F, 0.0F, 0.0F, true, -3.0F,
                -7.5F, -2.5F, 6, 7, 4, 0.0F);
        addPart(parts, "LeftLeg5", "LEFTLEG", 125, 39, false, 0.0F, 6.0F, -11.0F, -0.9424778F, 0.0F, 0.0F, true, -3.0F,
                -11.8F, 1.0F, 6, 6, 4, 0.0F);
        addPart(parts, "LeftLeg6", "LEFTLEG", 104, 16, false, 0.0F, 1.0F, -0.5F, 0.5235988F, 0.0F, 0.0F, true, -2.5F,
                -2.5F, 0.0F, 5, 5, 4, 0.0F);
        // The knee pivot is placed at (0, 7, -11) in the leg. This matches where the upper leg
        // blocks end, so bending the knee pivots the shin about that point.
        addPart(parts, "LEFTKNEE", "LEFTLEG", 0, 0, false, 0.0F, 7.0F, -11.0F, 0.0F, 0.0F, 0.0F, false, 0.0F, 0.0F,
                0.0F, 0, 0, 0, 0.0F);
        addPart(parts, "RightLeg1", "RIGHTLEG", 123, 63, false, 0.0F, 6.2F, -11.5F, 0.5235988F, 0.0F, 0.0F, true, -3.0F,
                -3.0F, -2.5F, 6, 5, 5, 0.0F);
        addPart(parts, "RightLeg2", "RIGHTLEG", 104, 74, false, 0.0F, 6.0F, -12.0F, -0.8901179F, 0.0F, 0.0F, true,
                -3.0F, -7.5F, -2.5F, 6, 7, 4, 0.0F);
        addPart(parts, "RightLeg3", "RIGHTLEG", 125, 86, false, 0.0F, 6.0F, -12.0F, -1.43117F, 0.0F, 0.0F, true, -3.0F,
                -11.0F, -6.0F, 6, 6, 4, 0.0F);
        addPart(parts, "RightLeg4", "RIGHTLEG", 125, 74, false, 0.0F, 6.0F, -12.0F, -1.466077F, 0.0F, 0.0F, true, -3.0F,
                -7.5F, -2.5F, 6, 7, 4, 0.0F);
        addPart(parts, "RightLeg5", "RIGHTLEG", 104, 86, false, 0.0F, 6.0F, -12.0F, -0.9424778F, 0.0F, 0.0F, true,
                -3.0F, -11.8F, 1.0F, 6, 6, 4, 0.0F);
        addPart(parts, "RightLeg6", "RIGHTLEG", 104, 63, false, 0.0F, 1.0F, -1.5F, 0.5235988F, 0.0F, 0.0F, true, -2.5F,
                -2.5F, 0.0F, 5, 5, 4, 0.0F);
        addPart(parts, "RIGHTKNEE", "RIGHTLEG", 0, 0, false, 0.0F, 7.0F, -11.0F, 0.0F, 0.0F, 0.0F, false, 0.0F, 0.0F,
                0.0F, 0, 0, 0, 0.0F);
        addPart(parts, "Tail2a", "TAIL2", 0, 88, false, 0.0F, 1.5F, 0.8F, -0.0174533F, 0.0F, 0.0F, true, -3.0F, -3.5F,
                -1.5F, 6, 7, 5, 0.0F);
        addPart(parts, "Tail2b", "TAIL2", 22, 91, false, 0.0F, 1.2F, 0.8F, 0.2443461F, 0.0F, 0.0F, true, -3.0F, 2.7F,
                -2.5F, 6, 2, 5, 0.0F);
        addPart(parts, "TAIL3", "TAIL2", 0, 0, false, 0.0F, 0.0F, 4.0F, 0.0F, 0.0F, 0.0F, false, 0.0F, 0.0F, 0.0F, 0, 0,
                0, 0.0F);
        addPart(parts, "LeftKnee", "LEFTKNEE", 116, 50, false, 0.0F, -0.8F, 0.5F, -0.1745329F, 0.0F, 0.0F, true, -2.5F,
                -1.5F, -0.5F, 5, 4, 2, 0.0F);
        addPart(parts, "LeftShin", "LEFTKNEE", 97, 50, false, -0.5F, 0.2F, 8.5F, -0.296706F, 0.0F, 0.0F, true, -1.8F,
                -0.5F, -6.5F, 4, 4, 8, 0.0F);
        addPart(parts, "LeftAnkle", "LEFTKNEE", 131, 50, false, -0.5F, 4.0F, 7.5F, -0.1919862F, 0.0F, 0.0F, true, -1.5F,
                -4.0F, -2.0F, 3, 5, 4, 0.0F);
        // LEFTFOOT is added here, but its blocks are added only in buildPartDefinitions1, which
        // therefore must run after this method.
        addPart(parts, "LEFTFOOT", "LEFTKNEE", 0, 0, false, 0.0F, 5.0F, 7.0F, 0.0F, 0.0F, 0.0F, false, 0.0F, 0.0F, 0.0F,
                0, 0, 0, 0.0F);
        addPart(parts, "RightKnee", "RIGHTKNEE", 115, 97, false, 0.0F, -0.8F, -0.5F, -0.1745329F, 0.0F, 0.0F, true,
                -2.5F, -1.5F, -0.5F, 5, 4, 2, 0.0F);
        addPart(parts, "RightShin", "RIGHTKNEE", 97, 97, false, 0.5F, 0.2F, 7.5F, -0.296706F, 0.0F, 0.0F, true, -2.2F,
                -0.5F, -6.5F, 4, 4, 8, 0.0F);
    }

    /**
     * Adds the remaining right ankle and foot pivot, the last two tail segments and all foot, toe
     * and toenail blocks. It relies on pivots registered by buildPartDefinitions0.
     */
    private static void buildPartDefinitions1(Map<String, PartDefinition> parts) {
        addPart(parts, "RightAnkle", "RIGHTKNEE", 131, 97, false, 0.5F, 4.0F, 6.5F, -0.1919862F, 0.0F, 0.0F, true,
                -1.5F, -4.0F, -2.0F, 3, 5, 4, 0.0F);
        addPart(parts, "RIGHTFOOT", "RIGHTKNEE", 0, 0, false, 0.0F, 5.0F, 7.0F, 0.0F, 0.0F, 0.0F, false, 0.0F, 0.0F,
                0.0F, 0, 0, 0, 0.0F);
        addPart(parts, "Tail3a", "TAIL3", 0, 100, false, 0.0F, 0.8F, 1.3F, 0.0349066F, 0.0F, 0.0F, true, -2.0F, -2.5F,
                -1.5F, 4, 5, 7, 0.0F);
        addPart(parts, "Tail3b", "TAIL3", 41, 91, false, 0.0F, 0.6F, 1.3F, 0.2792527F, 0.0F, 0.0F, true, -2.0F, 2.0F,
                -3.0F, 4, 2, 8, 0.0F);
        // TAIL4 is the last tail pivot, 7 units behind TAIL3, and carries the thin tip blocks
        // Tail4a and Tail4b.
        addPart(parts, "TAIL4", "TAIL3", 0, 0, false, 0.0F, 0.0F, 7.0F, 0.0F, 0.0F, 0.0F, false, 0.0F, 0.0F, 0.0F, 0, 0,
                0, 0.0F);
        // Each foot is built from blocks at small offsets around its pivot. The left foot's pivot
        // X values use -0.5 where the right foot's use 0.5.
        addPart(parts, "FootLeft1", "LEFTFOOT", 113, 7, false, -0.5F, 0.0F, 1.0F, 0.2617994F, 0.0F, 0.0F, true, -2.5F,
                -1.9F, -7.1F, 5, 2, 4, 0.0F);
        addPart(parts, "FootLeft2", "LEFTFOOT", 117, 106, false, -0.5F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, true, -2.5F, 0.0F,
                -6.0F, 5, 2, 4, 0.0F);
        addPart(parts, "FootLeft3", "LEFTFOOT", 85, 35, false, -0.5F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, true, -2.5F, -1.0F,
                -2.5F, 5, 3, 4, 0.0F);
        addPart(parts, "FootLeft4", "LEFTFOOT", 25, 44, false, -0.5F, -1.0F, 1.5F, -0.5235988F, 0.0F, 0.0F, true, -1.5F,
                0.0F, 0.0F, 3, 1, 2, 0.0F);
        addPart(parts, "FootLeft5", "LEFTFOOT", 50, 48, false, -0.5F, -1.0F, 1.5F, 0.0F, 0.0F, 0.0F, true, -1.5F, 1.0F,
                -0.2F, 3, 2, 2, 0.0F);
        addPart(parts, "FootLeft6", "LEFTFOOT", 0, 78, false, 2.0F, 1.0F, 1.5F, 0.0F, -0.5235988F, 0.0F, true, -1.0F,
                -1.0F, 0.0F, 1, 2, 2, 0.0F);
        addPart(parts, "FootLeft7", "LEFTFOOT", 0, 57, false, -3.0F, 1.0F, 1.5F, 0.0F, 0.5235988F, 0.0F, true, 0.0F,
                -1.0F, 0.0F, 1, 2, 2, 0.0F);
        // The three toes on each foot fan out with Y angles of -0.262, 0 and 0.262 from one pivot
        // at Z -5. Each toenail uses the same Y angle as its toe, with a small upward X tilt.
        addPart(parts, "ToeLeft1", "LEFTFOOT", 131, 9, false, -0.5F, 1.0F, -5.0F, -0.0349066F, -0.2617994F, 0.0F, true,
                1.0F, -1.0F, -3.0F, 2, 2, 5, 0.0F);
        addPart(parts, "ToeLeft2", "LEFTFOOT", 94, 74, false, -0.5F, 1.0F, -5.0F, -0.0349066F, 0.0F, 0.0F, true, -1.0F,
                -1.0F, -3.0F, 2, 2, 2, 0.0F);
        addPart(parts, "ToeLeft3", "LEFTFOOT", 131, 9, false, -0.5F, 1.0F, -5.0F, -0.0349066F, 0.2617994F, 0.0F, true,
                -3.0F, -1.0F, -3.0F, 2, 2, 5, 0.0F);
        addPart(parts, "ToeNailLeft1", "LEFTFOOT", 132, 1, false, -0.5F, 1.0F, -5.0F, 0.0174533F, -0.2617994F, 0.0F,
                true, 1.5F, -1.0F, -5.8F, 1, 2, 3, 0.0F);
        addPart(parts, "ToeNailLeft2", "LEFTFOOT", 132, 1, false, -0.5F, 1.0F, -5.0F, 0.0174533F, 0.0F, 0.0F, true,
                -0.5F, -1.0F, -5.8F, 1, 2, 3, 0.0F);
        addPart(parts, "ToeNailLeft3", "LEFTFOOT", 132, 1, false, -0.5F, 1.0F, -5.0F, 0.0174533F, 0.2617994F, 0.0F,
                true, -2.5F, -1.0F, -5.8F, 1, 2, 3, 0.0F);
        addPart(parts, "FootRight1", "RIGHTFOOT", 113, 0, false, 0.5F, 0.0F, 1.0F, 0.2617994F, 0.0F, 0.0F, true, -2.5F,
                -1.9F, -7.1F, 5, 2, 4, 0.0F);
        addPart(parts, "FootRight2", "RIGHTFOOT", 117, 106, false, 0.5F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, true, -2.5F,
                0.0F, -6.0F, 5, 2, 4, 0.0F);
        addPart(parts, "FootRight3", "RIGHTFOOT", 85, 27, false, 0.5F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, true, -2.5F, -1.0F,
                -2.5F, 5, 3, 4, 0.0F);
        addPart(parts, "FootRight4", "RIGHTFOOT", 25, 44, false, 0.5F, -1.0F, 1.5F, -0.5235988F, 0.0F, 0.0F, true,
                -1.5F, 0.0F, 0.0F, 3, 1, 2, 0.0F);
        addPart(parts, "FootRight5", "RIGHTFOOT", 50, 48, false, 0.5F, -1.0F, 1.5F, 0.0F, 0.0F, 0.0F, true, -1.5F, 1.0F,
                -0.2F, 3, 2, 2, 0.0F);
        addPart(parts, "FootRight6", "RIGHTFOOT", 0, 57, false, 3.0F, 1.0F, 1.5F, 0.0F, -0.5235988F, 0.0F, true, -1.0F,
                -1.0F, 0.0F, 1, 2, 2, 0.0F);
        addPart(parts, "FootRight7", "RIGHTFOOT", 0, 78, false, -2.0F, 1.0F, 1.5F, 0.0F, 0.5235988F, 0.0F, true, 0.0F,
                -1.0F, 0.0F, 1, 2, 2, 0.0F);
        addPart(parts, "ToeRight1", "RIGHTFOOT", 131, 9, false, 0.5F, 1.0F, -5.0F, -0.0349066F, -0.2617994F, 0.0F, true,
                1.0F, -1.0F, -3.0F, 2, 2, 5, 0.0F);
        addPart(parts, "ToeRight2", "RIGHTFOOT", 94, 74, false, 0.5F, 1.0F, -5.0F, -0.0349066F, 0.0F, 0.0F, true, -1.0F,
                -1.0F, -3.0F, 2, 2, 2, 0.0F);
        addPart(parts, "ToeRight3", "RIGHTFOOT", 131, 9, false, 0.5F, 1.0F, -5.0F, -0.0349066F, 0.2617994F, 0.0F, true,
                -3.0F, -1.0F, -3.0F, 2, 2, 5, 0.0F);
        addPart(parts, "ToeNailRight1", "RIGHTFOOT", 132, 1, false, 0.5F, 1.0F, -5.0F, 0.0174533F, -0.2617994F, 0.0F,
                true, 1.5F, -1.0F, -5.8F, 1, 2, 3, 0.0F);
        addPart(parts, "ToeNailRight2", "RIGHTFOOT", 132, 1, false, 0.5F, 1.0F, -5.0F, 0.0174533F, 0.0F, 0.0F, true,
                -0.5F, -1.0F, -5.8F, 1, 2, 3, 0.0F);
        addPart(parts, "ToeNailRight3", "RIGHTFOOT", 132, 1, false, 0.5F, 1.0F, -5.0F, 0.0174533F, 0.2617994F, 0.0F,
                true, -2.5F, -1.0F, -5.8F, 1, 2, 3, 0.0F);
        // The tail tip blocks are two units wide and ten long, tilted 0.157 and 0.349 about X.
        addPart(parts, "Tail4a", "TAIL4", 22, 99, false, 0.0F, -0.2F, -0.2F, 0.1570796F, 0.0F, 0.0F, true, -1.0F, -1.5F,
                -1.0F, 2, 3, 10, 0.0F);
        addPart(parts, "Tail4b", "TAIL4", 82, 100, false, 0.0F, -0.2F, -0.2F, 0.3490659F, 0.0F, 0.0F, true, -1.0F, 1.0F,
                -2.0F, 2, 2, 10, 0.0F);
    }

	/**
	 * Computes the pose for one frame in a fixed order: pick the state, update the eye flags,
	 * reset every angle this method or faceDirection writes, apply the default tail sway, apply
	 * the state's pose, then add facing angles. The reset has to come first because faceDirection
	 * uses += and -=, and without it the angles would grow every frame.
	 */
	@Override
	public void m_6973_(T entity, final float limbSwing, final float limbSwingAmount, final float age, final float yaw, final float pitch) {
		// resolveState returns one of 0, 1, 2, 3, 4, 5 or 7. State 6 below is never returned by
		// it, and 4 and 7 have no pose of their own beyond the reset and the tail sway.
		int state = this.resolveState(entity);
		// tanh keeps the movement factor inside (-1, 1) however large limbSwing grows. For
		// example, limbSwing * limbSwingAmount = 0.5 gives about 0.462, and a product of 3 gives
		// about 0.995.
		final float movementIntensity = (float)Math.tanh(limbSwing * limbSwingAmount);
		// Eye flags are updated before the state check, so they change in every state, including
		// state 0.
		this.updateEyeVisibility(entity);
		// Each leg, joint, knee and foot angle is zeroed here, because the state branches set only
		// some of them and would otherwise leave the previous frame's values in place.
		this.LEFTLEG.f_104203_ = 0.0F;
		this.RIGHTLEG.f_104203_ = 0.0F;
		this.LEFTLEGJOINT.f_104203_ = 0.0F;
		this.RIGHTLEGJOINT.f_104203_ = 0.0F;
		this.LEFTLEGJOINT.f_104204_ = 0.0F;
		this.RIGHTLEGJOINT.f_104204_ = 0.0F;
		this.RIGHTKNEE.f_104203_ = 0.0F;
		this.RIGHTFOOT.f_104203_ = 0.0F;
		this.LEFTLEG.f_104205_ = 0.0F;
		this.RIGHTLEG.f_104205_ = 0.0F;
		this.LEFTKNEE.f_104203_ = 0.0F;
		this.LEFTFOOT.f_104203_ = 0.0F;
		// 10 is BODY's pivot Y from the layer definition. State 0 lowers the model by raising it
		// to 17, and this line restores it whenever the state changes.
		this.BODY.f_104201_ = 10.0F;
		this.BODY.f_104203_ = 0.0F;
		this.BODY.f_104204_ = 0.0F;
		this.JAW.f_104203_ = 0.0F;
		// The closed-mouth flags default to cleared and are set only by state 0, together with its
		// slightly raised jaw angle.
		this.MouthClosedLeft.f_104207_ = false;
		this.MouthClosedRight.f_104207_ = false;
		// TAIL1 and TAIL3 use the same slow wave on age (frequency 0.05, amplitude 0.1). Since
		// TAIL3 is nested under TAIL1, its angle adds to the one it inherits.
		this.TAIL1.f_104203_ = Mth.m_14089_(age * 0.05F) * 0.1F;
		this.TAIL3.f_104203_ = Mth.m_14089_(age * 0.05F) * 0.1F;
		// TAIL4 moves at twice the frequency and half the amplitude of the segments above it.
		this.TAIL4.f_104203_ = Mth.m_14089_(age * 0.1F) * 0.05F;
		// State 0 sets a fixed folded pose: knees at -1.3, feet at +1.2 and legs splayed ±0.2
		// about Z. It also turns off the tail sway and skips faceDirection, so the model ignores
		// yaw and pitch.
		if (state == 0) {
			this.BODY.f_104201_ = 17.0F;
			this.JAW.f_104203_ = -0.2F;
			this.MouthClosedLeft.f_104207_ = true;
			this.MouthClosedRight.f_104207_ = true;
			this.RIGHTLEG.f_104203_ = -0.4F;
			this.RIGHTKNEE.f_104203_ = -1.3F;
			this.RIGHTFOOT.f_104203_ = 1.2F;
			this.RIGHTLEG.f_104205_ = 0.2F;
			this.LEFTLEG.f_104203_ = -0.4F;
			this.LEFTKNEE.f_104203_ = -1.3F;
			this.LEFTFOOT.f_104203_ = 1.2F;
			this.LEFTLEG.f_104205_ = -0.2F;
			// These three lines overwrite the sway values set above, so the tail stays still in
			// this state.
			this.TAIL1.f_104203_ = 0.0F;
			this.TAIL3.f_104203_ = 0.0F;
			this.TAIL4.f_104203_ = 0.0F;
		} else if (state == 1) {
			// With limbSwingAmount 0, the product is zero and BODY stays level however far
			// limbSwing has advanced.
			this.BODY.f_104203_ = Mth.m_14031_(limbSwing * 0.8F) * limbSwingAmount * 0.3F;
			// The leg angles differ only in sign, so when one leg is at +0.8 × limbSwingAmount the
			// other is at -0.8 × limbSwingAmount.
			this.LEFTLEG.f_104203_ = -Mth.m_14089_(limbSwing * 0.4F) * limbSwingAmount * 0.8F;
			this.RIGHTLEG.f_104203_ = Mth.m_14089_(limbSwing * 0.4F) * limbSwingAmount * 0.8F;
		} else if (state == 2) {
			this.BODY.f_104203_ = Mth.m_14031_(limbSwing * 0.8F) * limbSwingAmount * 0.3F;
			this.LEFTLEG.f_104203_ = -Mth.m_14089_(limbSwing * 0.4F) * limbSwingAmount * 0.8F;
			this.RIGHTLEG.f_104203_ = Mth.m_14089_(limbSwing * 0.4F) * limbSwingAmount * 0.8F;
		} else if (state == 3) {
			this.BODY.f_104203_ = movementIntensity * -0.2F;
			this.LEFTKNEE.f_104203_ = movementIntensity * -0.6F;
			this.RIGHTKNEE.f_104203_ = movementIntensity * -0.6F;
			this.LEFTFOOT.f_104203_ = movementIntensity * 0.6F;
			this.RIGHTFOOT.f_104203_ = movementIntensity * 0.6F;
			// The leg wave runs at 0.8 × limbSwing, twice the walk frequency, and the two legs
			// take opposite signs on the same 0.9 × movementIntensity offset.
			this.LEFTLEG.f_104203_ = movementIntensity * 0.9F - Mth.m_14089_(limbSwing * 0.8F) * limbSwingAmount * 1.4F;
			this.RIGHTLEG.f_104203_ = movementIntensity * 0.9F + Mth.m_14089_(limbSwing * 0.8F) * limbSwingAmount * 1.4F;
		} else if (state == 4) {
		} else if (state == 5) {
			// State 5 moves only the jaw, with a faster age wave (0.4) up to ±0.3. The
			// mouth-closed flags stay cleared, as set by the reset.
			this.JAW.f_104203_ = Mth.m_14089_(age * 0.4F) * 0.3F;
		} else if (state == 6) {
			this.LEFTLEG.f_104205_ = -0.2F;
			this.RIGHTLEG.f_104205_ = 0.2F;
			this.JAW.f_104203_ = 0.7F;
		}

		// Facing is added after the state pose so it stacks on top of the BODY angles set by
		// states 1, 2 and 3, instead of being replaced by them.
		if (state != 0) {
			this.faceDirection(yaw, pitch);
		}
	}

	/**
	 * Adds 30% of the given yaw and pitch, in degrees, to BODY, and subtracts the same amounts
	 * from both leg joints so the legs turn less than the body. Because it adds and subtracts,
	 * callers must reset BODY and the joints first, as m_6973_ does, or repeated calls will keep
	 * accumulating.
	 */
	public void faceDirection(final float y, final float p) {
		// Dividing by 57.295776 (180/π) converts degrees to radians. For example, a pitch of 30
		// gives 0.5236 rad, and 0.3 of that is 0.157 added to BODY.
		final float xValue1 = p / 57.295776F;
		final float xValue2 = xValue1 * 0.3F;
		final float yValue1 = y / 57.295776F;
		final float yValue2 = yValue1 * 0.3F;
		// The pitch goes into the f_104203_ angles and the yaw into the f_104204_ angles, on the
		// same parts.
		this.BODY.f_104203_ += xValue2;
		// The joints are children of BODY, so subtracting the amount BODY gained leaves the legs
		// near their unrotated direction while the body turns.
		this.LEFTLEGJOINT.f_104203_ -= xValue2;
		this.RIGHTLEGJOINT.f_104203_ -= xValue2;
		this.BODY.f_104204_ += yValue2;
		this.LEFTLEGJOINT.f_104204_ -= yValue2;
		this.RIGHTLEGJOINT.f_104204_ -= yValue2;
	}

	/**
	 * Produces a per-entity blink: closed is true for 3 ticks out of each cycle. The cycle length
	 * and starting offset are taken from a hash, so entities blink at different times.
	 */
	private void updateEyeVisibility(T entity) {
		// This hash is used only to spread timing between entities. Equal hashes give identical
		// blink schedules.
		int hash = entity.m_20148_().hashCode();
		// floorMod keeps the remainder non-negative even for a negative hash, so the cycle is
		// always from 90 to 139 ticks.
		int cycle = 90 + Math.floorMod(hash, 50);
		// The unsigned shift takes a different part of the hash for the offset, so the cycle
		// length and phase are not tied together. The offset always falls in [0, cycle).
		int offset = Math.floorMod(hash >>> 8, cycle);
		// Example: hash 1234 gives cycle 90 + 34 = 124 and offset 1234 >>> 8 = 4. At f_19797_ =
		// 120, the phase is (120 + 4) mod 124 = 0, so the eyes read as closed for ticks 120 to
		// 122.
		int phase = Math.floorMod(entity.f_19797_ + offset, cycle);
		// A phase of 0, 1 or 2 counts as closed, which is 3 ticks per cycle, or about 2 to 3
		// percent of the time.
		boolean closed = phase < 3;

		// Each pair always ends up with exactly one flag set: the "3" parts while open, and the
		// upper-case parts while closed.
		this.EyeLeft3.f_104207_ = !closed;
		this.EyeRight3.f_104207_ = !closed;
		this.EYELEFT.f_104207_ = closed;
		this.EYERIGHT.f_104207_ = closed;
	}

    /**
     * Renders only BODY. Every other part is a descendant of BODY, so the whole model is drawn
     * with the same light, overlay and colour arguments.
     */
    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer builder, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        BODY.m_104306_(poseStack, builder, packedLight, packedOverlay, red, green, blue, alpha);
    }

	/**
	 * Checks the entity in a fixed priority order and returns at the first check that matches. A
	 * later check can therefore apply only when all earlier ones fail, so reordering these lines
	 * changes which pose wins.
	 */
	private int resolveState(final DigimonEntity entity) {
		// This check comes first, so state 0 overrides every other condition below it.
		if (entity.m_21825_()) {
			return 0;
		}
		// A positive value from m_21324_ at partial tick 0 selects state 5, the jaw pose, ahead of
		// checks 3 and 2.
		if (entity.m_21324_(0.0F) > 0.0F) {
			return 5;
		}
		// State 3 is checked before state 2, so when both conditions hold, the bent-leg pose is
		// used rather than the walk.
		if (entity.m_20069_()) {
			return 3;
		}
		if (entity.m_20142_()) {
			return 2;
		}
		// A value from m_20184_ below 0.0001 selects state 7, which keeps only the reset pose,
		// tail sway and facing.
		if (entity.m_20184_().m_165925_() < 0.0001D) {
			return 7;
		}
		// The last check returns 4, which has no pose of its own, when m_20096_ is false, and
		// otherwise 1, the walk.
		return !entity.m_20096_() ? 4 : 1;
	}

}
