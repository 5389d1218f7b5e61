#version 150

// Sampler0 is the copy of the frame.
uniform sampler2D Sampler0;

// Screen size in GUI pixels.
uniform vec2 OutSize;
// Seconds.
uniform float Time;
uniform float EffectIntensity;
uniform float EffectSpeed;

in vec2 texCoord0;

out vec4 fragColor;

void main() {
    // A wave that moves with Time * EffectSpeed; at intensity 1 it shifts the screen by up to 8 pixels.
    float t = Time * EffectSpeed;
    vec2 pixel = texCoord0 * OutSize;
    vec2 offset = vec2(sin(pixel.y * 0.05 + t), cos(pixel.x * 0.05 + t)) * EffectIntensity * 8.0 / OutSize;
    fragColor = vec4(texture(Sampler0, texCoord0 + offset).rgb, 1.0);
}
