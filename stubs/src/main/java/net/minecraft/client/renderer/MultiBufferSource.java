// Stand-in for the host class net.minecraft.client.renderer.MultiBufferSource (Minecraft/NeoForge are not available here).
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

import standin.client.RecordedVertex;
import standin.client.RecordingVertexConsumer;
import standin.client.TextDraw;

/** Hands out the vertex consumer for a render type. */
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /**
     * The batching source. Here nothing reaches a GPU: vertices are recorded per render type, each
     * tagged with the current owner (what the frame is rendering); endBatch moves the open batches to
     * the drawn list, which a frame summary reads.
     */
    class BufferSource implements MultiBufferSource {
        public record Batch(RenderType type, List<RecordedVertex> vertices) {
        }

        private final Map<RenderType, List<RecordedVertex>> open = new LinkedHashMap<>();
        private final List<Batch> drawn = new ArrayList<>();
        private final List<TextDraw> texts = new ArrayList<>();
        private final List<String> problems = new ArrayList<>();
        private final Map<RenderType, List<RecordingVertexConsumer>> handedOut = new LinkedHashMap<>();
        private RenderType lastShared;
        private String owner = "-";
        private int staleWrites;

        public String owner() {
            return owner;
        }

        /** Sets who the following draws are attributed to; returns the previous owner. */
        public String setOwner(String owner) {
            String old = this.owner;
            this.owner = owner;
            return old;
        }

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            if (!type.hasFixedBuffer()) {
                // the shared buffer moves to this type: the previous shared batch ends
                if (lastShared != null && lastShared != type) endBatch(lastShared);
                lastShared = type;
            }
            RecordingVertexConsumer consumer = new RecordingVertexConsumer(this, type);
            handedOut.computeIfAbsent(type, t -> new ArrayList<>()).add(consumer);
            open.computeIfAbsent(type, t -> new ArrayList<>());
            return consumer;
        }

        /** Called by the recording consumers. */
        public void record(RenderType type, RecordedVertex vertex) {
            if (vertex.stale) staleWrites++;
            open.computeIfAbsent(type, t -> new ArrayList<>()).add(vertex);
        }

        public void recordText(TextDraw text) {
            texts.add(text);
        }

        public void endBatch() {
            for (RenderType type : new ArrayList<>(open.keySet())) endBatch(type);
            lastShared = null;
        }

        public void endBatch(RenderType type) {
            List<RecordedVertex> vs = open.remove(type);
            List<RecordingVertexConsumer> consumers = handedOut.remove(type);
            if (consumers != null) for (RecordingVertexConsumer c : consumers) c.markStale();
            if (lastShared == type) lastShared = null;
            if (vs == null || vs.isEmpty()) return;
            int len = type.mode().primitiveLength;
            if (vs.size() % len != 0) {
                problems.add(type + ": " + vs.size() + " vertices is not a whole number of "
                        + (len == 4 ? "quads" : "lines"));
            }
            drawn.add(new Batch(type, Collections.unmodifiableList(vs)));
        }

        public List<Batch> drawnBatches() {
            return Collections.unmodifiableList(drawn);
        }

        public List<TextDraw> texts() {
            return Collections.unmodifiableList(texts);
        }

        public List<String> problems() {
            return Collections.unmodifiableList(problems);
        }

        public int staleWrites() {
            return staleWrites;
        }

        /** owner -> render type -> primitives (quads or line segments) drawn. */
        public Map<String, Map<RenderType, Integer>> tally() {
            Map<String, Map<RenderType, Integer>> out = new LinkedHashMap<>();
            for (Batch b : drawn) {
                int len = b.type().mode().primitiveLength;
                Map<String, Integer> verts = new LinkedHashMap<>();
                for (RecordedVertex v : b.vertices()) verts.merge(v.owner, 1, Integer::sum);
                verts.forEach((o, n) -> out.computeIfAbsent(o, k -> new LinkedHashMap<>())
                        .merge(b.type(), n / len, Integer::sum));
            }
            return out;
        }

        /** Forgets everything recorded (start of a frame). */
        public void reset() {
            open.clear();
            drawn.clear();
            texts.clear();
            problems.clear();
            lastShared = null;
            handedOut.clear();
            owner = "-";
            staleWrites = 0;
        }
    }
}
