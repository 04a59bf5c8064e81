/*
 * Defines and animates a layered entity model for DigimonEntity. createBodyLayer builds the part
 * tree through addPart, which finds each parent by name in a shared map, so every parent must be
 * added before its children and buildPartDefinitions0 must run before buildPartDefinitions1. The
 * constructor takes the ModelPart root it is given and walks the same hierarchy by name, storing
 * each part in a field. On each m_6973_ call, resolveState picks one of five states from the
 * entity, the animated parts are reset to fixed values, and then that state's pose is written over
 * them. m_7695_ draws the model by passing its arguments to BODY alone.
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
 * T is bounded by DigimonEntity so that m_6973_ can hand the entity straight to resolveState
 * without a cast.
 */
public class ModelDigmon<T extends DigimonEntity> extends EntityModel<T> {
	/**
	 * Layer key built from namespace "digimobs", path "digmon" and layer name "main"; it is a
	 * constant shared by every instance.
	 */
	public static final ModelLayerLocation LAYER = new ModelLayerLocation(
			ResourceLocation.fromNamespaceAndPath("digimobs", "digmon"), "main");
	/**
	 * Top of the part tree and the only part m_7695_ draws, so any part not placed under it is
	 * never rendered; it is the only public part field.
	 */
	public ModelPart BODY;
	/**
	 * LOWERBODY and the other all-caps parts are given no box in addPart, so they draw nothing
	 * themselves; they act as pivots whose pose moves everything hung beneath them.
	 */
	private ModelPart LOWERBODY;
	private ModelPart LowerBody1;
	private ModelPart LowerBody2;
	private ModelPart LowerBody3;
	private ModelPart LowerBody4;
	private ModelPart LowerBody5;
	private ModelPart LowerBody6;
	private ModelPart LowerBody7;
	private ModelPart LowerBody8;
	private ModelPart LowerBody9;
	private ModelPart LowerBody10;
	private ModelPart LowerBody11;
	private ModelPart LowerBody12;
	private ModelPart LowerBody13;
	private ModelPart LowerBody14;
	private ModelPart LowerBody15;
	private ModelPart LowerBody16;
	/**
	 * LEFTLEG and RIGHTLEG are the pivots that the walking states swing; the numbered leg, claw
	 * and joint pieces under them follow that swing without being set themselves.
	 */
	private ModelPart LEFTLEG;
	private ModelPart LeftLeg9;
	private ModelPart LeftLeg8;
	private ModelPart LeftLeg7;
	private ModelPart LeftLeg6;
	private ModelPart LeftLeg5;
	private ModelPart LeftLeg4;
	private ModelPart LeftLeg3;
	private ModelPart LeftLeg2;
	private ModelPart LeftLeg1;
	private ModelPart LeftClaw1;
	private ModelPart LeftClaw2;
	private ModelPart LeftClaw3;
	private ModelPart LeftJoint;
	private ModelPart RIGHTLEG;
	private ModelPart RightLeg9;
	private ModelPart RightLeg8;
	private ModelPart RightLeg7;
	private ModelPart RightLeg6;
	private ModelPart RightLeg5;
	private ModelPart RightLeg4;
	private ModelPart RightLeg3;
	private ModelPart RightLeg2;
	private ModelPart RightLeg1;
	private ModelPart RightClaw1;
	private ModelPart RightClaw2;
	private ModelPart RightClaw3;
	private ModelPart RightJoint;
	private ModelPart UPPERBODY;
	private ModelPart LeftWing;
	private ModelPart RightWing;
	private ModelPart UpperBody1;
	private ModelPart UpperBody2;
	private ModelPart UpperBody3;
	private ModelPart UpperBody4;
	private ModelPart UpperBody5;
	private ModelPart UpperBody6;
	private ModelPart UpperBody7;
	private ModelPart UpperBody8;
	private ModelPart UpperBody9;
	private ModelPart UpperBody10;
	private ModelPart UpperBody11;
	private ModelPart UpperBody12;
	private ModelPart UpperBody13;
	private ModelPart UpperBody14;
	private ModelPart UpperBody15;
	private ModelPart UpperBody16;
	private ModelPart UpperBody17;
	private ModelPart UpperBody18;
	private ModelPart UpperBody19;
	private ModelPart UpperBody20;
	private ModelPart UpperBody21;
	private ModelPart UpperBody22;
	private ModelPart UpperBody23;
	private ModelPart UpperBody24;
	private ModelPart UpperBody25;
	private ModelPart UpperBody26;
	/**
	 * NECK sits between UPPERBODY and HEAD, so tilting it in states 3 and 4 carries the head and
	 * the head drill with it.
	 */
	private ModelPart NECK;
	private ModelPart HEAD;
	private ModelPart Head1;
	private ModelPart Head2;
	private ModelPart Head3;
	private ModelPart Head4;
	private ModelPart Head5;
	private ModelPart Head6;
	private ModelPart Head7;
	private ModelPart Head8;
	private ModelPart Head9;
	private ModelPart Head10;
	private ModelPart Head11;
	private ModelPart Head12;
	private ModelPart Head13;
	private ModelPart HEADDRILL;
	private ModelPart Drill1;
	private ModelPart Drill2;
	private ModelPart Drill3;
	private ModelPart Drill4;
	private ModelPart Drill5;
	private ModelPart LEFTDRILL;
	private ModelPart LeftDrill1;
	private ModelPart LeftDrill2;
	private ModelPart LeftDrill3;
	private ModelPart LeftDrill4;
	private ModelPart LeftDrill5;
	/**
	 * LFRONTDRILL is the inner half of a two-level pivot: its wrapper LFRONTDRILL2 gets a fixed
	 * f_104203_, while this inner part gets the changing f_104204_, so neither value overwrites
	 * the other.
	 */
	private ModelPart LFRONTDRILL;
	private ModelPart LeftDrill12;
	private ModelPart LeftDrill11;
	private ModelPart LeftDrill10;
	private ModelPart LeftDrill9;
	private ModelPart LBACKDRILL;
	private ModelPart LeftDrill6;
	private ModelPart LeftDrill8;
	private ModelPart LeftDrill7;
	private ModelPart RIGHTDRILL;
	private ModelPart RightDrill1;
	private ModelPart RightDrill2;
	private ModelPart RightDrill3;
	private ModelPart RightDrill4;
	private ModelPart RightDrill5;
	private ModelPart RFRONTDRILL;
	private ModelPart RightDrill9;
	private ModelPart RightDrill10;
	private ModelPart RightDrill11;
	private ModelPart RightDrill12;
	private ModelPart RBACKDRILL;
	private ModelPart RightDrill6;
	private ModelPart RightDrill8;
	private ModelPart RightDrill7;
	private ModelPart LEFTHAND;
	private ModelPart LeftHand1;
	private ModelPart LeftHand2;
	private ModelPart LeftHand3;
	private ModelPart LeftHand4;
	private ModelPart LeftHand5;
	private ModelPart LeftHand6;
	private ModelPart LeftHand7;
	private ModelPart LeftHand8;
	private ModelPart LeftHand9;
	private ModelPart RIGHTHAND;
	private ModelPart RightHand1;
	private ModelPart RightHand2;
	private ModelPart RightHand3;
	private ModelPart RightHand4;
	private ModelPart RightHand5;
	private ModelPart RightHand6;
	private ModelPart RightHand7;
	private ModelPart RightHand8;
	private ModelPart RightHand9;
	/**
	 * Outer wrappers of the four side drill pivots; they hang under LEFTDRILL or RIGHTDRILL and
	 * have the inner drill parts as their children.
	 */
	private ModelPart RBACKDRILL2;
	private ModelPart RFRONTDRILL2;
	private ModelPart LBACKDRILL2;
	private ModelPart LFRONTDRILL2;
	/**
	 * Starts at 1, but m_6973_ overwrites it from resolveState before any pose is chosen, so the
	 * starting value is never read.
	 */
	private int state = 1;

	/**
	 * Fills every part field from the tree that createBodyLayer describes. Each lookup string is
	 * the same name given to addPart, and each lookup goes through a parent field that was
	 * assigned earlier in this constructor. Renaming a part therefore means changing it in both
	 * places and keeping this order.
	 */
	public ModelDigmon(ModelPart root) {
		this.BODY = root.m_171324_("BODY");
		this.LOWERBODY = this.BODY.m_171324_("LOWERBODY");
		this.UPPERBODY = this.BODY.m_171324_("UPPERBODY");
		this.LowerBody1 = this.LOWERBODY.m_171324_("LowerBody1");
		this.LowerBody2 = this.LOWERBODY.m_171324_("LowerBody2");
		this.LowerBody3 = this.LOWERBODY.m_171324_("LowerBody3");
		this.LowerBody4 = this.LOWERBODY.m_171324_("LowerBody4");
		this.LowerBody5 = this.LOWERBODY.m_171324_("LowerBody5");
		this.LowerBody6 = this.LOWERBODY.m_171324_("LowerBody6");
		this.LowerBody7 = this.LOWERBODY.m_171324_("LowerBody7");
		this.LowerBody8 = this.LOWERBODY.m_171324_("LowerBody8");
		this.LowerBody9 = this.LOWERBODY.m_171324_("LowerBody9");
		this.LowerBody10 = this.LOWERBODY.m_171324_("LowerBody10");
		this.LowerBody11 = this.LOWERBODY.m_171324_("LowerBody11");
		this.LowerBody12 = this.LOWERBODY.m_171324_("LowerBody12");
		this.LowerBody13 = this.LOWERBODY.m_171324_("LowerBody13");
		this.LowerBody14 = this.LOWERBODY.m_171324_("LowerBody14");
		this.LowerBody15 = this.LOWERBODY.m_171324_("LowerBody15");
		this.LowerBody16 = this.LOWERBODY.m_171324_("LowerBody16");
		this.LEFTLEG = this.LOWERBODY.m_171324_("LEFTLEG");
		this.RIGHTLEG = this.LOWERBODY.m_171324_("RIGHTLEG");
		this.LeftWing = this.UPPERBODY.m_171324_("LeftWing");
		this.RightWing = this.UPPERBODY.m_171324_("RightWing");
		this.UpperBody1 = this.UPPERBODY.m_171324_("UpperBody1");
		this.UpperBody2 = this.UPPERBODY.m_171324_("UpperBody2");
		this.UpperBody3 = this.UPPERBODY.m_171324_("UpperBody3");
		this.UpperBody4 = this.UPPERBODY.m_171324_("UpperBody4");
		this.UpperBody5 = this.UPPERBODY.m_171324_("UpperBody5");
		this.UpperBody6 = this.UPPERBODY.m_171324_("UpperBody6");
		this.UpperBody7 = this.UPPERBODY.m_171324_("UpperBody7");
		this.UpperBody8 = this.UPPERBODY.m_171324_("UpperBody8");
		this.UpperBody9 = this.UPPERBODY.m_171324_("UpperBody9");
		this.UpperBody10 = this.UPPERBODY.m_171324_("UpperBody10");
		this.UpperBody11 = this.UPPERBODY.m_171324_("UpperBody11");
		this.UpperBody12 = this.UPPERBODY.m_171324_("UpperBody12");
		this.UpperBody13 = this.UPPERBODY.m_171324_("UpperBody13");
		this.UpperBody14 = this.UPPERBODY.m_171324_("UpperBody14");
		this.UpperBody15 = this.UPPERBODY.m_171324_("UpperBody15");
		this.UpperBody16 = this.UPPERBODY.m_171324_("UpperBody16");
		this.UpperBody17 = this.UPPERBODY.m_171324_("UpperBody17");
		this.UpperBody18 = this.UPPERBODY.m_171324_("UpperBody18");
		this.UpperBody19 = this.UPPERBODY.m_171324_("UpperBody19");
		this.UpperBody20 = this.UPPERBODY.m_171324_("UpperBody20");
		this.UpperBody21 = this.UPPERBODY.m_171324_("UpperBody21");
		this.UpperBody22 = this.UPPERBODY.m_171324_("UpperBody22");
		this.UpperBody23 = this.UPPERBODY.m_171324_("UpperBody23");
		this.UpperBody24 = this.UPPERBODY.m_171324_("UpperBody24");
		this.UpperBody25 = this.UPPERBODY.m_171324_("UpperBody25");
		this.UpperBody26 = this.UPPERBODY.m_171324_("UpperBody26");
		// NECK must be assigned here, before the HEAD lookup further down uses it as the parent.
		this.NECK = this.UPPERBODY.m_171324_("NECK");
		this.LEFTDRILL = this.UPPERBODY.m_171324_("LEFTDRILL");
		this.RIGHTDRILL = this.UPPERBODY.m_171324_("RIGHTDRILL");
		this.LEFTHAND = this.UPPERBODY.m_171324_("LEFTHAND");
		this.RIGHTHAND = this.UPPERBODY.m_171324_("RIGHTHAND");
		this.LeftLeg9 = this.LEFTLEG.m_171324_("LeftLeg9");
		this.LeftLeg8 = this.LEFTLEG.m_171324_("LeftLeg8");
		this.LeftLeg7 = this.LEFTLEG.m_171324_("LeftLeg7");
		this.LeftLeg6 = this.LEFTLEG.m_171324_("LeftLeg6");
		this.LeftLeg5 = this.LEFTLEG.m_171324_("LeftLeg5");
		this.LeftLeg4 = this.LEFTLEG.m_171324_("LeftLeg4");
		this.LeftLeg3 = this.LEFTLEG.m_171324_("LeftLeg3");
		this.LeftLeg2 = this.LEFTLEG.m_171324_("LeftLeg2");
		this.LeftLeg1 = this.LEFTLEG.m_171324_("LeftLeg1");
		this.LeftClaw1 = this.LEFTLEG.m_171324_("LeftClaw1");
		this.LeftClaw2 = this.LEFTLEG.m_171324_("LeftClaw2");
		this.LeftClaw3 = this.LEFTLEG.m_171324_("LeftClaw3");
		this.LeftJoint = this.LEFTLEG.m_171324_("LeftJoint");
		this.RightLeg9 = this.RIGHTLEG.m_171324_("RightLeg9");
		this.RightLeg8 = this.RIGHTLEG.m_171324_("RightLeg8");
		this.RightLeg7 = this.RIGHTLEG.m_171324_("RightLeg7");
		this.RightLeg6 = this.RIGHTLEG.m_171324_("RightLeg6");
		this.RightLeg5 = this.RIGHTLEG.m_171324_("RightLeg5");
		this.RightLeg4 = this.RIGHTLEG.m_171324_("RightLeg4");
		this.RightLeg3 = this.RIGHTLEG.m_171324_("RightLeg3");
		this.RightLeg2 = this.RIGHTLEG.m_171324_("RightLeg2");
		this.RightLeg1 = this.RIGHTLEG.m_171324_("RightLeg1");
		this.RightClaw1 = this.RIGHTLEG.m_171324_("RightClaw1");
		this.RightClaw2 = this.RIGHTLEG.m_171324_("RightClaw2");
		this.RightClaw3 = this.RIGHTLEG.m_171324_("RightClaw3");
		this.RightJoint = this.RIGHTLEG.m_171324_("RightJoint");
		// HEAD is reached through NECK, matching the "NECK" parent given to HEAD in
		// buildPartDefinitions0.
		this.HEAD = this.NECK.m_171324_("HEAD");
		this.LeftDrill1 = this.LEFTDRILL.m_171324_("LeftDrill1");
		this.LeftDrill2 = this.LEFTDRILL.m_171324_("LeftDrill2");
		this.LeftDrill3 = this.LEFTDRILL.m_171324_("LeftDrill3");
		this.LeftDrill4 = this.LEFTDRILL.m_171324_("LeftDrill4");
		this.LeftDrill5 = this.LEFTDRILL.m_171324_("LeftDrill5");
		// The wrapper pivots are read from LEFTDRILL and RIGHTDRILL first; the inner drill parts
		// are read from these wrappers afterwards.
		this.LFRONTDRILL2 = this.LEFTDRILL.m_171324_("LFRONTDRILL2");
		this.LBACKDRILL2 = this.LEFTDRILL.m_171324_("LBACKDRILL2");
		this.RightDrill1 = this.RIGHTDRILL.m_171324_("RightDrill1");
		this.RightDrill2 = this.RIGHTDRILL.m_171324_("RightDrill2");
		this.RightDrill3 = this.RIGHTDRILL.m_171324_("RightDrill3");
		this.RightDrill4 = this.RIGHTDRILL.m_171324_("RightDrill4");
		this.RightDrill5 = this.RIGHTDRILL.m_171324_("RightDrill5");
		this.RFRONTDRILL2 = this.RIGHTDRILL.m_171324_("RFRONTDRILL2");
		this.RBACKDRILL2 = this.RIGHTDRILL.m_171324_("RBACKDRILL2");
		this.LeftHand1 = this.LEFTHAND.m_171324_("LeftHand1");
		this.LeftHand2 = this.LEFTHAND.m_171324_("LeftHand2");
		this.LeftHand3 = this.LEFTHAND.m_171324_("LeftHand3");
		this.LeftHand4 = this.LEFTHAND.m_171324_("LeftHand4");
		this.LeftHand5 = this.LEFTHAND.m_171324_("LeftHand5");
		this.LeftHand6 = this.LEFTHAND.m_171324_("LeftHand6");
		this.LeftHand7 = this.LEFTHAND.m_171324_("LeftHand7");
		this.LeftHand8 = this.LEFTHAND.m_171324_("LeftHand8");
		this.LeftHand9 = this.LEFTHAND.m_171324_("LeftHand9");
		this.RightHand1 = this.RIGHTHAND.m_171324_("RightHand1");
		this.RightHand2 = this.RIGHTHAND.m_171324_("RightHand2");
		this.RightHand3 = this.RIGHTHAND.m_171324_("RightHand3");
		this.RightHand4 = this.RIGHTHAND.m_171324_("RightHand4");
		this.RightHand5 = this.RIGHTHAND.m_171324_("RightHand5");
		this.RightHand6 = this.RIGHTHAND.m_171324_("RightHand6");
		this.RightHand7 = this.RIGHTHAND.m_171324_("RightHand7");
		this.RightHand8 = this.RIGHTHAND.m_171324_("RightHand8");
		this.RightHand9 = this.RIGHTHAND.m_171324_("RightHand9");
		this.Head1 = this.HEAD.m_171324_("Head1");
		this.Head2 = this.HEAD.m_171324_("Head2");
		this.Head3 = this.HEAD.m_171324_("Head3");
		this.Head4 = this.HEAD.m_171324_("Head4");
		this.Head5 = this.HEAD.m_171324_("Head5");
		this.Head6 = this.HEAD.m_171324_("Head6");
		this.Head7 = this.HEAD.m_171324_("Head7");
		this.Head8 = this.HEAD.m_171324_("Head8");
		this.Head9 = this.HEAD.m_171324_("Head9");
		this.Head10 = this.HEAD.m_171324_("Head10");
		this.Head11 = this.HEAD.m_171324_("Head11");
		this.Head12 = this.HEAD.m_171324_("Head12");
		this.Head13 = this.HEAD.m_171324_("Head13");
		this.HEADDRILL = this.HEAD.m_171324_("HEADDRILL");
		// Each inner drill pivot is fetched from its wrapper, not from LEFTDRILL, because addPart
		// registered it with the wrapper as its parent.
		this.LFRONTDRILL = this.LFRONTDRILL2.m_171324_("LFRONTDRILL");
		this.LBACKDRILL = this.LBACKDRILL2.m_171324_("LBACKDRILL");
		this.RFRONTDRILL = this.RFRONTDRILL2.m_171324_("RFRONTDRILL");
		this.RBACKDRILL = this.RBACKDRILL2.m_171324_("RBACKDRILL");
		// The head drill segments hang under HEADDRILL, so spinning HEADDRILL in state 0 turns all
		// five together.
		this.Drill1 = this.HEADDRILL.m_171324_("Drill1");
		this.Drill2 = this.HEADDRILL.m_171324_("Drill2");
		this.Drill3 = this.HEADDRILL.m_171324_("Drill3");
		this.Drill4 = this.HEADDRILL.m_171324_("Drill4");
		this.Drill5 = this.HEADDRILL.m_171324_("Drill5");
		// Front and back side drill segments are read from the inner pivots, so the f_104204_ set
		// on those pivots in state 0 turns these segments.
		this.LeftDrill12 = this.LFRONTDRILL.m_171324_("LeftDrill12");
		this.LeftDrill11 = this.LFRONTDRILL.m_171324_("LeftDrill11");
		this.LeftDrill10 = this.LFRONTDRILL.m_171324_("LeftDrill10");
		this.LeftDrill9 = this.LFRONTDRILL.m_171324_("LeftDrill9");
		this.LeftDrill6 = this.LBACKDRILL.m_171324_("LeftDrill6");
		this.LeftDrill8 = this.LBACKDRILL.m_171324_("LeftDrill8");
		this.LeftDrill7 = this.LBACKDRILL.m_171324_("LeftDrill7");
		this.RightDrill9 = this.RFRONTDRILL.m_171324_("RightDrill9");
		this.RightDrill10 = this.RFRONTDRILL.m_171324_("RightDrill10");
		this.RightDrill11 = this.RFRONTDRILL.m_171324_("RightDrill11");
		this.RightDrill12 = this.RFRONTDRILL.m_171324_("RightDrill12");
		this.RightDrill6 = this.RBACKDRILL.m_171324_("RightDrill6");
		this.RightDrill8 = this.RBACKDRILL.m_171324_("RightDrill8");
		this.RightDrill7 = this.RBACKDRILL.m_171324_("RightDrill7");
	}

	/**
	 * Builds the mesh by seeding a name-to-part map with the root and filling it through the two
	 * build methods. The map is local and is dropped once the layer is made; only the mesh
	 * definition and the numbers 149 and 153 are passed to LayerDefinition.m_171565_.
	 */
	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		PartDefinition root = meshdefinition.m_171576_();
		Map<String, PartDefinition> parts = new HashMap<>();
		// "__root__" is the only entry the build methods do not create; BODY names it as its
		// parent, so the tree cannot start without this seed.
		parts.put("__root__", root);
		// buildPartDefinitions1 adds children of parts such as RIGHTDRILL, HEAD and LFRONTDRILL2,
		// which are created in buildPartDefinitions0; swapping these calls would make addPart
		// throw.
		buildPartDefinitions0(parts);
		buildPartDefinitions1(parts);
		return LayerDefinition.m_171565_(meshdefinition, 149, 153);
	}

	/**
	 * Adds one part under the part already registered as parentName, then stores the new part
	 * under its own name so later calls can use it as a parent. A later call with the same name
	 * replaces the map entry, so any children added afterwards attach to the newer part.
	 */
	private static void addPart(Map<String, PartDefinition> parts, String name, String parentName, int texU, int texV, boolean mirror, float pivotX, float pivotY, float pivotZ, float rotX, float rotY, float rotZ, boolean hasBox, float boxX, float boxY, float boxZ, int sizeX, int sizeY, int sizeZ, float deformation) {
		CubeListBuilder builder = CubeListBuilder.m_171558_();
		// With hasBox false the builder stays empty and the texture, mirror, box and size
		// arguments are ignored, which is how the pivot-only groups are made.
		if (hasBox) {
			// The texture offset is set before the box is added so that it applies to that box.
			builder = builder.m_171514_(texU, texV);
			if (mirror) {
				// Every addPart call in this class passes mirror as false, so this branch is not
				// taken; left and right pieces get their symmetry from negated pivots and
				// rotations instead.
				builder = builder.m_171480_();
			}
			builder = builder.m_171488_(boxX, boxY, boxZ, sizeX, sizeY, sizeZ, new CubeDeformation(deformation));
		}
		PartDefinition parent = parts.get(parentName);
		// Fails at build time with both names in the message if the parent has not been added yet,
		// for example if a child were listed above its parent.
		if (parent == null) {
			throw new IllegalStateException("Missing parent " + parentName + " for " + name);
		}
		// The pose is the pivot followed by the three rotation values in radians; the part
		// returned by m_171599_ is what gets stored, not the parent.
		parts.put(name, parent.m_171599_(name, builder, PartPose.m_171423_(pivotX, pivotY, pivotZ, rotX, rotY, rotZ)));
	}

	/**
	 * Adds the body groups, the lower and upper body pieces, the leg pieces, HEAD and the left
	 * drill pieces with their wrappers, and the first two right drill pieces, in that order.
	 * Parents always come before children within this method.
	 */
	private static void buildPartDefinitions0(Map<String, PartDefinition> parts) {
		// BODY sits at the origin with no rotation and no box; every other part descends from it.
		addPart(parts, "BODY", "__root__", 0, 0, false, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, false, 0.0F, 0.0F, 0.0F, 0, 0, 0, 0.0F);
		addPart(parts, "LOWERBODY", "BODY", 0, 0, false, 0.0F, 8.0F, 2.0F, 0.0F, 0.0F, 0.0F, false, 0.0F, 0.0F, 0.0F, 0, 0, 0, 0.0F);
		addPart(parts, "UPPERBODY", "BODY", 0, 0, false, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, false, 0.0F, 0.0F, 0.0F, 0, 0, 0, 0.0F);
		// Example of the argument layout: pivot (-3, -2, 4.5), rotation (0, -0.2617994, 0), box
		// corner (-3.2, -1, -7.3) and size 6 by 2 by 7, with texture offset (101, 123).
		addPart(parts, "LowerBody1", "LOWERBODY", 101, 123, false, -3.0F, -2.0F, 4.5F, 0.0F, -0.2617994F, 0.0F, true, -3.2F, -1.0F, -7.3F, 6, 2, 7, 0.0F);
		addPart(parts, "LowerBody2", "LOWERBODY", 1, 64, false, -3.0F, -6.0F, 4.5F, 0.0F, -0.1745329F, 0.0F, true, -2.5F, -1.5F, -2.0F, 6, 7, 4, 0.0F);
		addPart(parts, "LowerBody3", "LOWERBODY", 132, 81, false, 0.0F, -1.0F, 3.5F, -0.3490659F, 0.0F, 0.0F, true, -1.5F, 6.7F, -2.0F, 3, 1, 4, 0.0F);
		addPart(parts, "LowerBody4", "LOWERBODY", 22, 64, false, 3.0F, -6.0F, 4.5F, 0.0F, 0.1745329F, 0.0F, true, -3.5F, -1.5F, -2.0F, 6, 7, 4, 0.0F);
		addPart(parts, "LowerBody5", "LOWERBODY", 98, 99, false, 0.0F, -1.0F, 3.0F, -0.3490659F, 0.0F, 0.5235988F, true, 1.0F, -3.0F, -2.0F, 4, 9, 4, 0.0F);
		// LowerBody6 mirrors LowerBody1: the pivot X is +3 instead of -3 and the second rotation
		// is +0.2617994 instead of -0.2617994, while the box X moves from -3.2 to -2.8.
		addPart(parts, "LowerBody6", "LOWERBODY", 101, 133, false, 3.0F, -2.0F, 4.5F, 0.0F, 0.2617994F, 0.0F, true, -2.8F, -1.0F, -7.3F, 6, 2, 7, 0.0F);
		addPart(parts, "LowerBody7", "LOWERBODY", 81, 99, false, 0.0F, -1.0F, 3.0F, -0.3490659F, 0.0F, -0.5235988F, true, -5.0F, -3.0F, -2.0F, 4, 9, 4, 0.0F);
		addPart(parts, "LowerBody8", "LOWERBODY", 83, 113, false, 0.0F, -1.0F, 3.5F, -0.3490659F, 0.0F, 0.0F, true, -2.5F, -1.5F, -2.0F, 5, 5, 4, 0.0F);
		addPart(parts, "LowerBody9", "LOWERBODY", 97, 18, false, 0.0F, -1.0F, -2.0F, 0.122173F, 0.0F, 0.0F, true, -1.5F, -2.0F, -1.0F, 3, 3, 1, 0.0F);
		addPart(parts, "LowerBody10", "LOWERBODY", 92, 123, false, 0.0F, -1.0F, -1.0F, 0.0872665F, 0.0F, 0.1745329F, true, 0.0F, -1.5F, -2.0F, 2, 9, 2, 0.0F);
		addPart(parts, "LowerBody11", "LOWERBODY", 115, 103, false, -3.0F, 0.0F, 1.0F, 0.0F, -0.2617994F, -0.5235988F, true, -1.5F, 1.0F, -4.0F, 3, 4, 4, 0.0F);
		addPart(parts, "LowerBody12", "LOWERBODY", 83, 123, false, 0.0F, -1.0F, -1.0F, 0.0872665F, 0.0F, -0.1745329F, true, -2.0F, -1.5F, -2.0F, 2, 9, 2, 0.0F);
		addPart(parts, "LowerBody13", "LOWERBODY", 115, 92, false, -3.0F, 0.0F, 1.0F, 0.0F, -0.2617994F, -0.5235988F, true, -1.5F, -2.0F, -4.0F, 3, 4, 6, 0.0F);
		addPart(parts, "LowerBody14", "LOWERBODY", 102, 113, false, 0.0F, -1.0F, 3.5F, -0.7853982F, 0.0F, 0.0F, true, -1.5F, 6.1F, 1.0F, 3, 5, 4, 0.0F);
		addPart(parts, "LowerBody15", "LOWERBODY", 134, 94, false, 3.0F, 0.0F, 1.0F, 0.0F, 0.2617994F, 0.5235988F, true, -1.5F, 1.0F, -4.0F, 3, 4, 4, 0.0F);
		addPart(parts, "LowerBody16", "LOWERBODY", 130, 103, false, 3.0F, 0.0F, 1.0F, 0.0F, 0.2617994F, 0.5235988F, true, -1.5F, -2.0F, -4.0F, 3, 4, 6, 0.0F);
		// The leg pivots are 2 units either side of the LOWERBODY origin and have zero rotation;
		// m_6973_ drives their f_104203_ directly.
		addPart(parts, "LEFTLEG", "LOWERBODY", 0, 0, false, 2.0F, 3.0F, -1.0F, 0.0F, 0.0F, 0.0F, false, 0.0F, 0.0F, 0.0F, 0, 0, 0, 0.0F);
		addPart(parts, "RIGHTLEG", "LOWERBODY", 0, 0, false, -2.0F, 3.0F, -1.0F, 0.0F, 0.0F, 0.0F, false, 0.0F, 0.0F, 0.0F, 0, 0, 0, 0.0F);
		// A box depth of 0 makes each wing a flat panel; the two wings differ only in the sign of
		// their last rotation and in their box X offset.
		addPart(parts, "LeftWing", "UPPERBODY", 12, 23, false, 0.0F, -3.0F, 6.0F, 0.5235988F, 0.0F, -0.2617994F, true, -0.9F, 2.5F, 1.0F, 5, 10, 0, 0.0F);
		addPart(parts, "RightWing", "UPPERBODY", 1, 23, false, 0.0F, -3.0F, 6.0F, 0.5235988F, 0.0F, 0.2617994F, true, -4.1F, 2.5F, 1.0F, 5, 10, 0, 0.0F);
		addPart(parts, "UpperBody1", "UPPERBODY", 30, 34, false, -5.0F, -6.5F, -5.5F, 0.2617994F, 0.0F, -0.7853982F, true, -4.0F, -2.9F, -4.2F, 7, 6, 8, 0.0F);
		addPart(parts, "UpperBody2", "UPPERBODY", 32, 49, false, -5.0F, -6.0F, 0.0F, -0.4363323F, 0.0F, -0.7853982F, true, -4.0F, -2.9F, -4.2F, 7, 7, 7, 0.0F);
		addPart(parts, "UpperBody3", "UPPERBODY", 1, 34, false, 5.0F, -6.0F, 0.0F, -0.4363323F, 0.0F, 0.7853982F, true, -3.0F, -2.9F, -4.2F, 7, 7, 7, 0.0F);
		addPart(parts, "UpperBody4", "UPPERBODY", 1, 1, false, 3.0F, -10.3F, -7.1F, 0.2268928F, 0.0F, 0.2617994F, true, -3.5F, -1.0F, -3.5F, 7, 2, 8, 0.0F);
		addPart(parts, "UpperBody5", "UPPERBODY", 32, 11, false, -3.0F, -10.0F, 0.0F, -0.3665191F, 0.0F, -0.2617994F, true, -3.5F, -1.0F, -3.5F, 7, 2, 7, 0.0F);
		addPart(parts, "UpperBody6", "UPPERBODY", 32, 21, false, 0.0F, -10.5F, 0.0F, -0.8726646F, 0.0F, 0.0F, true, -1.5F, -2.5F, 2.5F, 3, 2, 7, 0.0F);
		addPart(parts, "UpperBody7", "UPPERBODY", 32, 1, false, 3.0F, -10.0F, 0.0F, -0.3665191F, 0.0F, 0.2617994F, true, -3.5F, -1.0F, -3.5F, 7, 2, 7, 0.0F);
		addPart(parts, "UpperBody8", "UPPERBODY", 53, 21, false, 0.0F, -10.5F, 0.0F, -0.9948377F, 0.0F, 0.0F, true, -1.5F, -3.5F, 9.0F, 3, 2, 5, 0.0F);
		addPart(parts, "UpperBody9", "UPPERBODY", 80, 21, false, 5.0F, -1.0F, 5.0F, 0.5235988F, 0.0F, 0.0F, true, -1.5F, -2.0F, -2.5F, 3, 5, 5, 0.0F);
		addPart(parts, "UpperBody10", "UPPERBODY", 86, 9, false, -3.0F, -10.5F, 0.0F, -1.047198F, 0.0F, -0.1396263F, true, -3.0F, -3.8F, 9.0F, 5, 2, 5, 0.0F);
		addPart(parts, "UpperBody11", "UPPERBODY", 61, 40, false, 5.0F, -1.0F, 5.0F, 1.047198F, 0.0F, 0.5235988F, true, -2.5F, -5.0F, -1.6F, 4, 5, 5, 0.0F);
		addPart(parts, "UpperBody12", "UPPERBODY", 72, 143, false, -3.0F, -1.1F, -6.0F, -0.0174533F, 0.0F, 0.2617994F, true, -3.5F, -1.0F, -3.5F, 7, 2, 7, 0.0F);
		addPart(parts, "UpperBody13", "UPPERBODY", 80, 32, false, -5.0F, -1.0F, 5.0F, 0.5235988F, 0.0F, 0.0F, true, -1.5F, -2.0F, -2.5F, 3, 5, 5, 0.0F);
		addPart(parts, "UpperBody14", "UPPERBODY", 51, 143, false, 0.0F, 2.5F, -2.4F, -1.134464F, 0.0F, 0.0F, true, -1.5F, -1.0F, -2.5F, 3, 2, 7, 0.0F);
		addPart(parts, "UpperBody15", "UPPERBODY", 128, 114, false, 5.0F, 3.0F, 2.0F, 0.418879F, 0.0F, 0.0F, true, -2.0F, -5.5F, -4.0F, 3, 10, 7, 0.0F);
		addPart(parts, "UpperBody16", "UPPERBODY", 128, 132, false, -5.0F, 3.0F, 2.0F, 0.418879F, 0.0F, 0.0F, true, -1.0F, -5.5F, -4.0F, 3, 10, 7, 0.0F);
		addPart(parts, "UpperBody17", "UPPERBODY", 1, 12, false, -3.0F, -10.3F, -7.1F, 0.2268928F, 0.0F, -0.2617994F, true, -3.5F, -1.0F, -3.5F, 7, 2, 8, 0.0F);
		addPart(parts, "UpperBody18", "UPPERBODY", 86, 1, false, 3.0F, -10.5F, 0.0F, -1.047198F, 0.0F, 0.1396263F, true, -2.0F, -3.8F, 9.0F, 5, 2, 5, 0.0F);
		addPart(parts, "UpperBody19", "UPPERBODY", 121, 69, false, 0.0F, -4.5F, -5.5F, 0.1396263F, 0.0F, 0.0F, true, -5.5F, -6.0F, -4.3F, 11, 9, 1, 0.0F);
		addPart(parts, "UpperBody20", "UPPERBODY", 61, 11, false, -3.0F, -10.5F, 0.0F, -0.8726646F, 0.0F, -0.2617994F, true, -3.5F, -2.0F, 2.5F, 5, 2, 7, 0.0F);
		addPart(parts, "UpperBody21", "UPPERBODY", 1, 49, false, 5.0F, -6.5F, -5.5F, 0.2617994F, 0.0F, 0.7853982F, true, -3.0F, -2.9F, -4.2F, 7, 6, 8, 0.0F);
		addPart(parts, "UpperBody22", "UPPERBODY", 61, 1, false, 3.0F, -10.5F, 0.0F, -0.8726646F, 0.0F, 0.2617994F, true, -1.5F, -2.0F, 2.5F, 5, 2, 7, 0.0F);
		addPart(parts, "UpperBody23", "UPPERBODY", 1, 143, false, -3.0F, 2.5F, -2.0F, -1.134464F, 0.0F, 0.2617994F, true, -2.5F, -1.0F, -3.5F, 5, 2, 7, 0.0F);
		addPart(parts, "UpperBody24", "UPPERBODY", 101, 143, false, 3.0F, -1.1F, -6.0F, -0.0174533F, 0.0F, -0.2617994F, true, -3.5F, -1.0F, -3.5F, 7, 2, 7, 0.0F);
		addPart(parts, "UpperBody25", "UPPERBODY", 26, 143, false, 3.0F, 2.5F, -2.0F, -1.134464F, 0.0F, -0.2617994F, true, -2.5F, -1.0F, -3.5F, 5, 2, 7, 0.0F);
		addPart(parts, "UpperBody26", "UPPERBODY", 61, 29, false, -5.0F, -1.0F, 5.0F, 1.047198F, 0.0F, -0.5235988F, true, -1.5F, -5.0F, -1.6F, 4, 5, 5, 0.0F);
		// NECK is placed 5 up and 10 forward of UPPERBODY's origin in the part's own coordinates,
		// and carries no box, so it only positions HEAD.
		addPart(parts, "NECK", "UPPERBODY", 0, 0, false, 0.0F, -5.0F, -10.0F, 0.0F, 0.0F, 0.0F, false, 0.0F, 0.0F, 0.0F, 0, 0, 0, 0.0F);
		addPart(parts, "LEFTDRILL", "UPPERBODY", 0, 0, false, 5.0F, -0.5F, -4.0F, 0.0F, 0.0F, 0.0F, false, 0.0F, 0.0F, 0.0F, 0, 0, 0, 0.0F);
		addPart(parts, "RIGHTDRILL", "UPPERBODY", 0, 0, false, -5.0F, -0.5F, -4.0F, 0.0F, 0.0F, 0.0F, false, 0.0F, 0.0F, 0.0F, 0, 0, 0, 0.0F);
		addPart(parts, "LEFTHAND", "UPPERBODY", 0, 0, false, 5.0F, 4.0F, 2.0F, 0.0F, 0.0F, 0.0F, false, 0.0F, 0.0F, 0.0F, 0, 0, 0, 0.0F);
		addPart(parts, "RIGHTHAND", "UPPERBODY", 0, 0, false, -5.0F, 4.0F, 2.0F, 0.0F, 0.0F, 0.0F, false, 0.0F, 0.0F, 0.0F, 0, 0, 0, 0.0F);
		// The numbered leg pieces are positioned by their own pivots inside LEFTLEG; they are
		// never animated on their own, only through the parent.
		addPart(parts, "LeftLeg9", "LEFTLEG", 74, 117, false, 4.0F, 12.0F, -3.0F, 0.3665191F, 0.0F, 0.0F, true, -1.0F, -5.0F, -1.0F, 2, 5, 2, 0.0F);
		addPart(parts, "LeftLeg8", "LEFTLEG", 65, 117, false, 4.0F, 12.0F, -3.0F, 0.4363323F, -0.0872665F, 0.1745329F, true, -1.5F, -8.0F, -0.8F, 2, 5, 2, 0.0F);
		addPart(parts, "LeftLeg7", "LEFTLEG", 65, 125, false, 5.0F, 12.0F, -3.0F, 0.4363323F, 0.0872665F, -0.1745329F, true, -1.5F, -8.0F, -0.8F, 2, 5, 2, 0.0F);
		addPart(parts, "LeftLeg6", "LEFTLEG", 65, 133, false, 4.0F, 7.0F, -3.0F, 0.0F, 0.0F, -0.1745329F, true, -1.5F, -2.5F, -2.1F, 2, 4, 2, 0.0F);
		addPart(parts, "LeftLeg5", "LEFTLEG", 74, 133, false, 4.0F, 7.0F, -3.0F, 0.0F, 0.0F, 0.1745329F, true, -0.5F, -2.5F, -2.1F, 2, 4, 2, 0.0F);
		addPart(parts, "LeftLeg4", "LEFTLEG", 1, 131, false, 4.0F, 4.5F, -8.0F, -1.32645F, 0.0F, 0.0F, true, -2.0F, -10.6F, -5.0F, 4, 7, 4, 0.0F);
		addPart(parts, "LeftLeg3", "LEFTLEG", 18, 131, false, 4.0F, 4.5F, -8.0F, -0.6108652F, 0.0F, 0.0F, true, -2.0F, -6.0F, -1.5F, 4, 7, 4, 0.0F);
		addPart(parts, "LeftLeg2", "LEFTLEG", 35, 130, false, 4.0F, 4.5F, -8.0F, -0.8901179F, 0.0F, 0.0F, true, -1.5F, -10.5F, 0.0F, 3, 5, 4, 0.0F);
		addPart(parts, "LeftLeg1", "LEFTLEG", 50, 129, false, 4.0F, 4.5F, -8.0F, -1.151917F, 0.0F, 0.0F, true, -1.5F, -6.5F, -1.5F, 3, 6, 4, 0.0F);
		addPart(parts, "LeftClaw1", "LEFTLEG", 68, 97, false, 4.0F, 12.0F, -3.0F, 0.0F, 0.0F, 0.0F, true, -1.0F, -1.0F, 0.0F, 2, 2, 4, 0.0F);
		// LeftClaw2 and LeftClaw3 share one texture offset and size and differ only in the sign of
		// their second rotation, which fans them to either side.
		addPart(parts, "LeftClaw2", "LEFTLEG", 55, 105, false, 4.0F, 12.0F, -3.0F, 0.0F, -0.4363323F, 0.0F, true, -1.0F, -1.0F, -9.0F, 2, 2, 9, 0.0F);
		addPart(parts, "LeftClaw3", "LEFTLEG", 55, 105, false, 4.0F, 12.0F, -3.0F, 0.0F, 0.4363323F, 0.0F, true, -1.0F, -1.0F, -9.0F, 2, 2, 9, 0.0F);
		addPart(parts, "LeftJoint", "LEFTLEG", 130, 64, false, 1.0F, 0.0F, -1.0F, 0.2617994F, 0.7853982F, 0.0F, true, -2.0F, -1.0F, -1.0F, 5, 2, 2, 0.0F);
		addPart(parts, "RightLeg9", "RIGHTLEG", 46, 111, false, -4.0F, 12.0F, -3.0F, 0.3665191F, 0.0F, 0.0F, true, -1.0F, -5.0F, -1.0F, 2, 5, 2, 0.0F);
		addPart(parts, "RightLeg8", "RIGHTLEG", 37, 108, false, -4.0F, 12.0F, -3.0F, 0.4363323F, -0.0872665F, 0.1745329F, true, -1.5F, -8.0F, -0.8F, 2, 5, 2, 0.0F);
		addPart(parts, "RightLeg7", "RIGHTLEG", 37, 100, false, -4.0F, 12.0F, -3.0F, 0.4363323F, 0.0872665F, -0.1745329F, true, -0.5F, -8.0F, -0.8F, 2, 5, 2, 0.0F);
		addPart(parts, "RightLeg6", "RIGHTLEG", 46, 97, false, -4.0F, 7.0F, -3.0F, 0.0F, 0.0F, -0.1745329F, true, -1.5F, -2.5F, -2.1F, 2, 4, 2, 0.0F);
		addPart(parts, "RightLeg5", "RIGHTLEG", 46, 104, false, -4.0F, 7.0F, -3.0F, 0.0F, 0.0F, 0.1745329F, true, -0.5F, -2.5F, -2.1F, 2, 4, 2, 0.0F);
		addPart(parts, "RightLeg4", "RIGHTLEG", 18, 119, false, -4.0F, 4.5F, -8.0F, -1.32645F, 0.0F, 0.0F, true, -2.0F, -10.6F, -5.0F, 4, 7, 4, 0.0F);
		addPart(parts, "RightLeg3", "RIGHTLEG", 1, 119, false, -4.0F, 4.5F, -8.0F, -0.6108652F, 0.0F, 0.0F, true, -2.0F, -6.0F, -1.5F, 4, 7, 4, 0.0F);
		addPart(parts, "RightLeg2", "RIGHTLEG", 50, 119, false, -4.0F, 4.5F, -8.0F, -0.8901179F, 0.0F, 0.0F, true, -1.5F, -10.5F, 0.0F, 3, 5, 4, 0.0F);
		addPart(parts, "RightLeg1", "RIGHTLEG", 35, 119, false, -4.0F, 4.5F, -8.0F, -1.151917F, 0.0F, 0.0F, true, -1.5F, -6.5F, -1.5F, 3, 6, 4, 0.0F);
		addPart(parts, "RightClaw1", "RIGHTLEG", 55, 97, false, -4.0F, 12.0F, -3.0F, 0.0F, 0.0F, 0.0F, true, -1.0F, -1.0F, 0.0F, 2, 2, 4, 0.0F);
		addPart(parts, "RightClaw2", "RIGHTLEG", 55, 105, false, -4.0F, 12.0F, -3.0F, 0.0F, -0.4363323F, 0.0F, true, -1.0F, -1.0F, -9.0F, 2, 2, 9, 0.0F);
		addPart(parts, "RightClaw3", "RIGHTLEG", 55, 105, false, -4.0F, 12.0F, -3.0F, 0.0F, 0.4363323F, 0.0F, true, -1.0F, -1.0F, -9.0F, 2, 2, 9, 0.0F);
		addPart(parts, "RightJoint", "RIGHTLEG", 130, 57, false, -1.0F, 0.0F, -1.0F, 0.2617994F, -0.7853982F, 0.0F, true, -3.0F, -1.0F, -1.0F, 5, 2, 2, 0.0F);
		// HEAD has zero pose relative to NECK, so at rest it shares NECK's position; m_6973_
		// writes the head angles onto HEAD, not NECK.
		addPart(parts, "HEAD", "NECK", 0, 0, false, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, false, 0.0F, 0.0F, 0.0F, 0, 0, 0, 0.0F);
		addPart(parts, "LeftDrill1", "LEFTDRILL", 57, 75, false, 3.0F, -0.5F, -5.0F, 0.0F, -0.5235988F, 0.0F, true, -1.5F, -1.0F, -1.5F, 3, 3, 8, 0.0F);
		addPart(parts, "LeftDrill2", "LEFTDRILL", 97, 45, false, 3.0F, -0.5F, -5.0F, -0.0872665F, 0.0F, 0.0F, true, -3.5F, -1.5F, -8.0F, 7, 3, 8, 0.0F);
		addPart(parts, "LeftDrill3", "LEFTDRILL", 76, 57, false, 3.0F, -0.5F, -5.0F, 0.0872665F, 0.0F, 0.0F, true, -3.5F, -2.8F, -13.6F, 7, 3, 6, 0.0F);
		addPart(parts, "LeftDrill4", "LEFTDRILL", 103, 57, false, 3.0F, -0.5F, -5.0F, 0.0872665F, 0.0F, 0.0F, true, -3.0F, -0.5F, -7.5F, 6, 3, 7, 0.0F);
		addPart(parts, "LeftDrill5", "LEFTDRILL", 69, 67, false, 3.0F, -0.5F, -5.0F, -0.1745329F, 0.0F, 0.0F, true, -3.0F, 1.3F, -10.5F, 6, 3, 4, 0.0F);
		// The wrappers for the left front and back drills differ only in pivot Z, -17 and -14;
		// both have zero rotation here because m_6973_ sets their f_104203_.
		addPart(parts, "LFRONTDRILL2", "LEFTDRILL", 0, 0, false, 3.0F, 1.0F, -17.0F, 0.0F, 0.0F, 0.0F, false, 0.0F, 0.0F, 0.0F, 0, 0, 0, 0.0F);
		addPart(parts, "LBACKDRILL2", "LEFTDRILL", 0, 0, false, 3.0F, 1.0F, -14.0F, 0.0F, 0.0F, 0.0F, false, 0.0F, 0.0F, 0.0F, 0, 0, 0, 0.0F);
		// The right drill pieces copy the left ones with pivot X -3 instead of 3 and the sign of
		// any second rotation flipped, as RightDrill1 shows against LeftDrill1.
		addPart(parts, "RightDrill1", "RIGHTDRILL", 107, 80, false, -3.0F, -0.5F, -5.0F, 0.0F, 0.5235988F, 0.0F, true, -1.5F, -1.0F, -1.5F, 3, 3, 8, 0.0F);
		addPart(parts, "RightDrill2", "RIGHTDRILL", 90, 68, false, -3.0F, -0.5F, -5.0F, -0.0872665F, 0.0F, 0.0F, true, -3.5F, -1.5F, -8.0F, 7, 3, 8, 0.0F);
	}

	/**
	 * Finishes the right drill, both hands and the head pieces, then adds the inner drill pivots
	 * and every drill segment. Each parent here was created either in buildPartDefinitions0 or
	 * earlier in this method.
	 */
	private static void buildPartDefinitions1(Map<String, PartDefinition> parts) {
		// RIGHTDRILL was registered in buildPartDefinitions0, so this lookup depends on that
		// method having run first.
		addPart(parts, "RightDrill3", "RIGHTDRILL", 52, 87, false, -3.0F, -0.5F, -5.0F, 0.0872665F, 0.0F, 0.0F, true, -3.5F, -2.8F, -13.6F, 7, 3, 6, 0.0F);
		addPart(parts, "RightDrill4", "RIGHTDRILL", 80, 80, false, -3.0F, -0.5F, -5.0F, 0.0872665F, 0.0F, 0.0F, true, -3.0F, -0.5F, -7.5F, 6, 3, 7, 0.0F);
		addPart(parts, "RightDrill5", "RIGHTDRILL", 79, 91, false, -3.0F, -0.5F, -5.0F, -0.1745329F, 0.0F, 0.0F, true, -3.0F, 1.3F, -10.5F, 6, 3, 4, 0.0F);
		addPart(parts, "RFRONTDRILL2", "RIGHTDRILL", 0, 0, false, -3.0F, 1.0F, -17.0F, 0.0F, 0.0F, 0.0F, false, 0.0F, 0.0F, 0.0F, 0, 0, 0, 0.0F);
		addPart(parts, "RBACKDRILL2", "RIGHTDRILL", 0, 0, false, -3.0F, 1.0F, -14.0F, 0.0F, 0.0F, 0.0F, false, 0.0F, 0.0F, 0.0F, 0, 0, 0, 0.0F);
		// All left hand pieces share pivot (1, 0, 1) and third rotation -1.396263; the right hand
		// uses pivot X -1 and +1.396263, so the two hands mirror each other.
		addPart(parts, "LeftHand1", "LEFTHAND", 21, 113, false, 1.0F, 0.0F, 1.0F, -0.6981317F, 0.0F, -1.396263F, true, -1.0F, 0.7F, -1.0F, 2, 3, 2, 0.0F);
		addPart(parts, "LeftHand2", "LEFTHAND", 17, 109, false, 1.0F, 0.0F, 1.0F, -0.6981317F, 0.0F, -1.396263F, true, -0.5F, 3.2F, -0.5F, 1, 2, 1, 0.0F);
		addPart(parts, "LeftHand3", "LEFTHAND", 12, 113, false, 1.0F, 0.0F, 1.0F, -1.047198F, 0.0F, -1.396263F, true, -1.0F, 4.0F, 0.5F, 2, 3, 2, 0.0F);
		addPart(parts, "LeftHand4", "LEFTHAND", 12, 109, false, 1.0F, 0.0F, 1.0F, -1.047198F, 0.0F, -1.396263F, true, -0.5F, 6.2F, 1.0F, 1, 2, 1, 0.0F);
		addPart(parts, "LeftHand5", "LEFTHAND", 1, 112, false, 1.0F, 0.0F, 1.0F, -1.047198F, 0.0F, -1.396263F, true, -1.5F, 7.5F, 0.5F, 3, 4, 2, 0.0F);
		addPart(parts, "LeftHand6", "LEFTHAND", 30, 113, false, 1.0F, 0.0F, 1.0F, -1.047198F, 0.0F, -1.396263F, true, 1.0F, 8.0F, 0.0F, 1, 4, 1, 0.0F);
		addPart(parts, "LeftHand7", "LEFTHAND", 6, 108, false, 1.0F, 0.0F, 1.0F, -1.047198F, 0.0F, -1.396263F, true, -0.5F, 11.0F, 0.0F, 1, 1, 1, 0.0F);
		addPart(parts, "LeftHand8", "LEFTHAND", 27, 107, false, 1.0F, 0.0F, 1.0F, -1.047198F, 0.0F, -1.396263F, true, -2.0F, 8.0F, 0.0F, 1, 4, 1, 0.0F);
		addPart(parts, "LeftHand9", "LEFTHAND", 22, 109, false, 1.0F, 0.0F, 1.0F, -0.3490659F, 0.0F, -1.396263F, true, -0.5F, -0.2F, -1.0F, 1, 2, 1, 0.0F);
		addPart(parts, "RightHand1", "RIGHTHAND", 1, 108, false, -1.0F, 0.0F, 1.0F, -1.047198F, 0.0F, 1.396263F, true, -0.5F, 11.0F, 0.0F, 1, 1, 1, 0.0F);
		addPart(parts, "RightHand2", "RIGHTHAND", 17, 105, false, -1.0F, 0.0F, 1.0F, -0.3490659F, 0.0F, 1.396263F, true, -0.5F, -0.2F, -1.0F, 1, 2, 1, 0.0F);
		addPart(parts, "RightHand3", "RIGHTHAND", 32, 105, false, -1.0F, 0.0F, 1.0F, -1.047198F, 0.0F, 1.396263F, true, 1.0F, 8.0F, 0.0F, 1, 4, 1, 0.0F);
		addPart(parts, "RightHand4", "RIGHTHAND", 30, 99, false, -1.0F, 0.0F, 1.0F, -1.047198F, 0.0F, 1.396263F, true, -2.0F, 8.0F, 0.0F, 1, 4, 1, 0.0F);
		addPart(parts, "RightHand5", "RIGHTHAND", 1, 101, false, -1.0F, 0.0F, 1.0F, -1.047198F, 0.0F, 1.396263F, true, -1.5F, 7.5F, 0.5F, 3, 4, 2, 0.0F);
		addPart(parts, "RightHand6", "RIGHTHAND", 22, 105, false, -1.0F, 0.0F, 1.0F, -1.047198F, 0.0F, 1.396263F, true, -0.5F, 6.2F, 1.0F, 1, 2, 1, 0.0F);
		addPart(parts, "RightHand7", "RIGHTHAND", 21, 99, false, -1.0F, 0.0F, 1.0F, -1.047198F, 0.0F, 1.396263F, true, -1.0F, 4.0F, 0.5F, 2, 3, 2, 0.0F);
		addPart(parts, "RightHand8", "RIGHTHAND", 12, 99, false, -1.0F, 0.0F, 1.0F, -0.6981317F, 0.0F, 1.396263F, true, -1.0F, 0.7F, -1.0F, 2, 3, 2, 0.0F);
		addPart(parts, "RightHand9", "RIGHTHAND", 12, 105, false, -1.0F, 0.0F, 1.0F, -0.6981317F, 0.0F, 1.396263F, true, -0.5F, 3.2F, -0.5F, 1, 2, 1, 0.0F);
		// Every numbered head piece uses the same pivot (0, 1, -5) inside HEAD and is placed only
		// by its rotation and box offset.
		addPart(parts, "Head1", "HEAD", 69, 51, false, 0.0F, 1.0F, -5.0F, -0.4363323F, 0.0F, 0.0872665F, true, 1.5F, -14.0F, -3.0F, 1, 11, 2, 0.0F);
		addPart(parts, "Head2", "HEAD", 80, 43, false, 0.0F, 1.0F, -5.0F, 0.0349066F, 0.0F, 0.0F, true, -2.0F, -3.5F, 2.3F, 4, 6, 4, 0.0F);
		addPart(parts, "Head3", "HEAD", 116, 29, false, 0.0F, 1.0F, -5.0F, 0.1745329F, 0.0F, 0.0F, true, 3.1F, -3.5F, -3.5F, 1, 7, 8, 0.0F);
		addPart(parts, "Head4", "HEAD", 97, 29, false, 0.0F, 1.0F, -5.0F, 0.1745329F, 0.0F, 0.0F, true, -4.1F, -3.5F, -3.5F, 1, 7, 8, 0.0F);
		// Head5 and the other 0-by-1-by-5 pieces have no width, so each is a flat strip.
		addPart(parts, "Head5", "HEAD", 58, 65, false, 0.0F, 1.0F, -5.0F, 0.1396263F, 0.0F, 0.0872665F, true, 2.0F, -10.5F, 4.0F, 0, 1, 5, 0.0F);
		addPart(parts, "Head6", "HEAD", 61, 51, false, 0.0F, 1.0F, -5.0F, -0.4363323F, 0.0F, -0.0872665F, true, -2.5F, -14.0F, -3.0F, 1, 11, 2, 0.0F);
		addPart(parts, "Head7", "HEAD", 58, 65, false, 0.0F, 1.0F, -5.0F, 0.2094395F, 0.0F, 0.0872665F, true, 2.0F, -11.5F, 5.5F, 0, 1, 5, 0.0F);
		addPart(parts, "Head8", "HEAD", 58, 65, false, 0.0F, 1.0F, -5.0F, 0.2617994F, 0.0F, 0.0872665F, true, 2.0F, -12.5F, 6.5F, 0, 1, 5, 0.0F);
		addPart(parts, "Head9", "HEAD", 58, 65, false, 0.0F, 1.0F, -5.0F, 0.2094395F, 0.0F, -0.0872665F, true, -2.0F, -11.5F, 5.5F, 0, 1, 5, 0.0F);
		addPart(parts, "Head10", "HEAD", 58, 65, false, 0.0F, 1.0F, -5.0F, 0.1396263F, 0.0F, -0.0872665F, true, -2.0F, -10.5F, 4.0F, 0, 1, 5, 0.0F);
		addPart(parts, "Head11", "HEAD", 58, 65, false, 0.0F, 1.0F, -5.0F, 0.2617994F, 0.0F, -0.0872665F, true, -2.0F, -12.5F, 6.5F, 0, 1, 5, 0.0F);
		addPart(parts, "Head12", "HEAD", 107, 1, false, 0.0F, 1.0F, -5.0F, 0.5235988F, 0.0F, 0.0F, true, -4.0F, -4.6F, -4.0F, 8, 5, 8, 0.0F);
		addPart(parts, "Head13", "HEAD", 107, 15, false, 0.0F, 1.0F, -5.0F, 0.0349066F, 0.0F, 0.0F, true, -4.0F, 0.5F, -3.7F, 8, 5, 8, 0.0F);
		// HEADDRILL is an empty pivot 3 down and 8 forward inside HEAD; its f_104205_ is what
		// state 0 spins.
		addPart(parts, "HEADDRILL", "HEAD", 0, 0, false, 0.0F, 3.0F, -8.0F, 0.0F, 0.0F, 0.0F, false, 0.0F, 0.0F, 0.0F, 0, 0, 0, 0.0F);
		// The inner drill pivots sit at zero pose on their wrappers, so at rest they add no
		// offset; they exist so a second angle can be set separately.
		addPart(parts, "LFRONTDRILL", "LFRONTDRILL2", 0, 0, false, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, false, 0.0F, 0.0F, 0.0F, 0, 0, 0, 0.0F);
		addPart(parts, "LBACKDRILL", "LBACKDRILL2", 0, 0, false, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, false, 0.0F, 0.0F, 0.0F, 0, 0, 0, 0.0F);
		addPart(parts, "RFRONTDRILL", "RFRONTDRILL2", 0, 0, false, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, false, 0.0F, 0.0F, 0.0F, 0, 0, 0, 0.0F);
		addPart(parts, "RBACKDRILL", "RBACKDRILL2", 0, 0, false, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, false, 0.0F, 0.0F, 0.0F, 0, 0, 0, 0.0F);
		// The head drill is five boxes on one pivot, growing from 1 to 5 units across as the box Z
		// moves from 1 to 10, all turned by the same 0.7853982 about the third axis.
		addPart(parts, "Drill1", "HEADDRILL", 44, 65, false, 0.0F, 0.0F, -15.0F, 0.0F, 0.0F, 0.7853982F, true, -0.5F, -0.5F, 1.0F, 1, 1, 2, 0.0F);
		addPart(parts, "Drill2", "HEADDRILL", 37, 95, false, 0.0F, 0.0F, -15.0F, 0.0F, 0.0F, 0.7853982F, true, -1.0F, -1.0F, 2.5F, 2, 2, 2, 0.0F);
		addPart(parts, "Drill3", "HEADDRILL", 43, 69, false, 0.0F, 0.0F, -15.0F, 0.0F, 0.0F, 0.7853982F, true, -1.5F, -1.5F, 4.5F, 3, 3, 3, 0.0F);
		addPart(parts, "Drill4", "HEADDRILL", 37, 87, false, 0.0F, 0.0F, -15.0F, 0.0F, 0.0F, 0.7853982F, true, -2.0F, -2.0F, 7.0F, 4, 4, 3, 0.0F);
		addPart(parts, "Drill5", "HEADDRILL", 36, 76, false, 0.0F, 0.0F, -15.0F, 0.0F, 0.0F, 0.7853982F, true, -2.5F, -2.5F, 10.0F, 5, 5, 5, 0.0F);
		// Front drill segments stack upward from pivot Y 10, shrinking from the 4-unit LeftDrill9
		// to the 1-unit LeftDrill12; the back drills use pivot Y 7 and have one segment fewer.
		addPart(parts, "LeftDrill12", "LFRONTDRILL", 53, 29, false, 0.0F, 10.0F, 0.0F, 0.0F, 0.7853982F, 0.0F, true, -0.5F, -1.5F, -0.5F, 1, 2, 1, 0.0F);
		addPart(parts, "LeftDrill11", "LFRONTDRILL", 23, 29, false, 0.0F, 10.0F, 0.0F, 0.0F, 0.7853982F, 0.0F, true, -1.0F, -3.5F, -1.0F, 2, 2, 2, 0.0F);
		addPart(parts, "LeftDrill10", "LFRONTDRILL", 23, 85, false, 0.0F, 10.0F, 0.0F, 0.0F, 0.7853982F, 0.0F, true, -1.5F, -6.5F, -1.5F, 3, 3, 3, 0.0F);
		addPart(parts, "LeftDrill9", "LFRONTDRILL", 18, 76, false, 0.0F, 10.0F, 0.0F, 0.0F, 0.7853982F, 0.0F, true, -2.0F, -10.5F, -2.0F, 4, 4, 4, 0.0F);
		addPart(parts, "LeftDrill6", "LBACKDRILL", 24, 92, false, 0.0F, 7.0F, 0.0F, 0.0F, 0.7853982F, 0.0F, true, -1.5F, -6.5F, -1.5F, 3, 3, 3, 0.0F);
		addPart(parts, "LeftDrill8", "LBACKDRILL", 71, 23, false, 0.0F, 7.0F, 0.0F, 0.0F, 0.7853982F, 0.0F, true, -0.5F, -1.5F, -0.5F, 1, 2, 1, 0.0F);
		addPart(parts, "LeftDrill7", "LBACKDRILL", 23, 23, false, 0.0F, 7.0F, 0.0F, 0.0F, 0.7853982F, 0.0F, true, -1.0F, -3.5F, -1.0F, 2, 2, 2, 0.0F);
		addPart(parts, "RightDrill9", "RFRONTDRILL", 1, 76, false, 0.0F, 10.0F, 0.0F, 0.0F, 0.7853982F, 0.0F, true, -2.0F, -10.5F, -2.0F, 4, 4, 4, 0.0F);
		addPart(parts, "RightDrill10", "RFRONTDRILL", 1, 85, false, 0.0F, 10.0F, 0.0F, 0.0F, 0.7853982F, 0.0F, true, -1.5F, -6.5F, -1.5F, 3, 3, 3, 0.0F);
		addPart(parts, "RightDrill11", "RFRONTDRILL", 1, 92, false, 0.0F, 10.0F, 0.0F, 0.0F, 0.7853982F, 0.0F, true, -1.0F, -3.5F, -1.0F, 2, 2, 2, 0.0F);
		addPart(parts, "RightDrill12", "RFRONTDRILL", 1, 97, false, 0.0F, 10.0F, 0.0F, 0.0F, 0.7853982F, 0.0F, true, -0.5F, -1.5F, -0.5F, 1, 2, 1, 0.0F);
		addPart(parts, "RightDrill6", "RBACKDRILL", 11, 92, false, 0.0F, 7.0F, 0.0F, 0.0F, 0.7853982F, 0.0F, true, -1.5F, -6.5F, -1.5F, 3, 3, 3, 0.0F);
		addPart(parts, "RightDrill8", "RBACKDRILL", 6, 97, false, 0.0F, 7.0F, 0.0F, 0.0F, 0.7853982F, 0.0F, true, -0.5F, -1.5F, -0.5F, 1, 2, 1, 0.0F);
		addPart(parts, "RightDrill7", "RBACKDRILL", 14, 87, false, 0.0F, 7.0F, 0.0F, 0.0F, 0.7853982F, 0.0F, true, -1.0F, -3.5F, -1.0F, 2, 2, 2, 0.0F);
	}

	/**
	 * Poses the model from the entity's state and movement values. Every animated part is first
	 * reset so nothing set under the state of an earlier call remains, then the chosen state's
	 * branch writes over that baseline. Only one branch runs per call.
	 */
	@Override
	public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
		// The state is recomputed on every call, so the pose follows the entity's current
		// condition with no memory of the previous one.
		state = resolveState(entity);
		
		// Converts degrees to radians by dividing by 180/π, about 57.2958; a headPitch of 30 gives
		// about 0.5236.
		HEAD.f_104203_ = headPitch / (180F / (float) Math.PI);
		HEAD.f_104204_ = netHeadYaw / (180F / (float) Math.PI);
		// The hands and drill wrappers are set to the same constants on every call, so they hold a
		// fixed pose in all five states.
		LEFTHAND.f_104203_ = 0.5235987755982988F;
		RIGHTHAND.f_104203_ = 0.5235987755982988F;
		LFRONTDRILL2.f_104203_ = -1.3962634015954636F;
		LBACKDRILL2.f_104203_ = -0.3490658503988659F;
		RFRONTDRILL2.f_104203_ = -1.3962634015954636F;
		RBACKDRILL2.f_104203_ = -0.3490658503988659F;
		// The left and right drill pivots get equal angles of opposite sign, keeping the two sides
		// symmetric.
		LEFTDRILL.f_104205_ = 0.6283185307179586F;
		RIGHTDRILL.f_104205_ = -0.6283185307179586F;
		LEFTDRILL.f_104204_ = -0.39269908169872414F;
		RIGHTDRILL.f_104204_ = 0.39269908169872414F;
		// Baseline for the parts that individual states change; a state that does not touch one of
		// these leaves it at this value.
		LEFTLEG.f_104203_ = 0.0F;
		RIGHTLEG.f_104203_ = 0.0F;
		BODY.f_104201_ = 0.0F;
		BODY.f_104203_ = 0.0F;
		NECK.f_104203_ = 0.0F;
		HEADDRILL.f_104205_ = 0.0F;
		RBACKDRILL.f_104204_ = 0.0F;
		RFRONTDRILL.f_104204_ = 0.0F;
		LBACKDRILL.f_104204_ = 0.0F;
		LFRONTDRILL.f_104204_ = 0.0F;
		LOWERBODY.f_104203_ = 0.0F;
		LeftWing.f_104205_ = 0.0F;
		RightWing.f_104205_ = 0.0F;

		// State 0 tilts BODY forward and the legs back by the same amount, lowers BODY by 3, and
		// cancels the head angles set above.
		if (state == 0) {
			BODY.f_104203_ = 0.7853981633974483F;
			LEFTLEG.f_104203_ = -0.7853981633974483F;
			RIGHTLEG.f_104203_ = -0.7853981633974483F;
			HEAD.f_104203_ = 0.0F;
			HEAD.f_104204_ = 0.0F;
			BODY.f_104201_ = 3.0F;
			// The drill angles take ageInTicks itself, so they keep growing while the entity stays
			// in this state, spinning the head drill one way and the side drills the other.
			HEADDRILL.f_104205_ = -ageInTicks;
			RBACKDRILL.f_104204_ = ageInTicks;
			RFRONTDRILL.f_104204_ = ageInTicks;
			LBACKDRILL.f_104204_ = ageInTicks;
			LFRONTDRILL.f_104204_ = ageInTicks;
		} else if (state == 1) {
			// The legs take opposite signs of the same value; if Mth.m_14089_ returned 0.5 and
			// limbSwingAmount were 1, LEFTLEG would get -0.7 and RIGHTLEG 0.7.
			LEFTLEG.f_104203_ = -Mth.m_14089_(limbSwing * 0.4F) * limbSwingAmount * 1.4F;
			RIGHTLEG.f_104203_ = Mth.m_14089_(limbSwing * 0.4F) * limbSwingAmount * 1.4F;
		} else if (state == 2) {
			// Same as state 1 but with limbSwing multiplied by 0.6 instead of 0.4, so the input to
			// Mth.m_14089_ changes faster for the same limbSwing.
			LEFTLEG.f_104203_ = -Mth.m_14089_(limbSwing * 0.6F) * limbSwingAmount * 1.4F;
			RIGHTLEG.f_104203_ = Mth.m_14089_(limbSwing * 0.6F) * limbSwingAmount * 1.4F;
		} else if (state == 3) {
			// Math.tanh keeps the tilt below 0.5 in magnitude however large the product grows;
			// with limbSwing 2 and limbSwingAmount 0.5, tanh(1) is about 0.7616, giving 0.3808 for
			// LOWERBODY and -0.3808 for NECK.
			LOWERBODY.f_104203_ = (float) (Math.tanh(limbSwing * limbSwingAmount) * 0.5);
			NECK.f_104203_ = -(float) (Math.tanh(limbSwing * limbSwingAmount) * 0.5);
		} else if (state == 4) {
			// State 4 applies the same bounded tilt to BODY as well, so LOWERBODY's tilt adds to
			// BODY's while NECK's opposite tilt offsets part of it.
			BODY.f_104203_ = (float) (Math.tanh(limbSwing * limbSwingAmount) * 0.5);
			LOWERBODY.f_104203_ = (float) (Math.tanh(limbSwing * limbSwingAmount) * 0.5);
			NECK.f_104203_ = -(float) (Math.tanh(limbSwing * limbSwingAmount) * 0.5);
			// The wing flap depends on ageInTicks, not on movement, so it runs whenever the entity
			// is in state 4; the two wings take opposite signs, each scaled by 0.6.
			LeftWing.f_104205_ = -Mth.m_14089_(ageInTicks * 0.6F) * 0.6F;
			RightWing.f_104205_ = Mth.m_14089_(ageInTicks * 0.6F) * 0.6F;
		}
	}

	/**
	 * Ignores its own state and passes every argument unchanged to BODY, so tint, light and
	 * overlay apply equally to the whole tree.
	 */
	public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		BODY.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
	}

	// 0 = sitting, 1 = walking, 2 = sprinting, 3 = in water, 4 = airborne
	private int resolveState(DigimonEntity entity) {
		// The checks run in priority order: an entity passing both the first and second test
		// resolves to 0, and 3 wins over 2 in the same way.
		if (entity.m_21825_()) return 0;
		if (entity.m_20069_()) return 3;
		if (entity.m_20142_()) return 2;
		// State 4 is reached only when the three tests above fail and m_20096_ returns false.
		if (!entity.m_20096_()) return 4;
		// Falls back to 1, which is also the starting value of the state field.
		return 1;
	}
}
