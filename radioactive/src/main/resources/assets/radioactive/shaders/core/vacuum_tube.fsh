#version 150

// Sampler0 is the tube, Sampler1 the mask of where it glows.
uniform sampler2D Sampler0;
uniform sampler2D Sampler1;

uniform float GlowIntensity;
uniform vec4 GlowColor;
// Seconds; the glow flickers slightly with it.
uniform float Time;

in vec2 texCoord0;

out vec4 fragColor;

void main() {
    vec4 tube = texture(Sampler0, texCoord0);
    float glow = GlowIntensity * texture(Sampler1, texCoord0).a * (0.9 + 0.1 * sin(Time * 8.0));
    fragColor = vec4(tube.rgb + GlowColor.rgb * glow, tube.a);
}
